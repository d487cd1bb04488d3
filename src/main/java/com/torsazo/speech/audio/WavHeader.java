/*
 * Builds a 44-byte RIFF/WAVE header for mono, 16 kHz, 16-bit PCM and prepends it to raw audio
 * bytes. Every header is written into one static array that headerFor returns directly, so each
 * call overwrites the bytes returned by the one before.
 */
package com.torsazo.speech.audio;

public class WavHeader {
  private static byte[] header = new byte[44];

  /**
   * The local header shadows the static field but is the same array, copied at once; 32000 data
   * bytes (one second) give a 32044-byte result.
   */
  public static byte[] wrap(byte[] data) {
    byte[] header = headerFor(data.length);
    byte[] result = new byte[data.length + header.length];
    System.arraycopy(header, 0, result, 0, header.length);
    System.arraycopy(data, 0, result, header.length, data.length);
    return result;
  }

  public static byte[] headerFor(int dataLength) {
      return buildHeader(1, 16000, 16, dataLength);
  }

  private static byte[] buildHeader(int channelCount, int sampleRate, int
      bytesPerSample,
                                    int dataLength) {
    // bytesPerSample actually holds bits, so 16 / 8 gives 2 bytes per sample, a 2-byte frame and a
    // byte rate of 32000.
    int sampleSize = bytesPerSample / Byte.SIZE;
    int frameSize = sampleSize * channelCount;
    int byteRate = frameSize * sampleRate;

    // RIFF type header
    header[0] = 'R';
    header[1] = 'I';
    header[2] = 'F';
    header[3] = 'F';

    // ChunkSize
    int chunkSize = 36 /* header size w/o RIFF, ChunkSize */
        + dataLength;
    // Multi-byte fields are little-endian, lowest byte first.
    header[4] = (byte) (chunkSize & 0xff);
    header[5] = (byte) ((chunkSize >> 8) & 0xff);
    header[6] = (byte) ((chunkSize >> 16) & 0xff);
    header[7] = (byte) ((chunkSize >> 24) & 0xff);

    // WAVE
    header[8] = 'W';
    header[9] = 'A';
    header[10] = 'V';
    header[11] = 'E';

    // 'fmt ' chunk
    header[12] = 'f';
    header[13] = 'm';
    header[14] = 't';
    header[15] = ' ';

    // 4 bytes: size of 'fmt ' chunk
    header[16] = 16; // should be 16 for PCM
    header[17] = 0;
    header[18] = 0;
    header[19] = 0;

    // format = 1(pcm)
    header[20] = 1;
    header[21] = 0;

    // 2 bytes: channelCount
    header[22] = (byte) channelCount;
    header[23] = 0;

    // 4 bytes: sampleRate
    header[24] = (byte) (sampleRate & 0xff);
    header[25] = (byte) ((sampleRate >> 8) & 0xff);
    header[26] = (byte) ((sampleRate >> 16) & 0xff);
    header[27] = (byte) ((sampleRate >> 24) & 0xff);

    // 4 bytes: byteRate
    header[28] = (byte) (byteRate & 0xff);
    header[29] = (byte) ((byteRate >> 8) & 0xff);
    header[30] = (byte) ((byteRate >> 16) & 0xff);
    header[31] = (byte) ((byteRate >> 24) & 0xff);

    // 2 bytes: frame size
    header[32] = (byte) frameSize;
    header[33] = 0;

    // bits per channel
    header[34] = (byte) bytesPerSample;
    header[35] = 0;

    // 'data' chunk
    header[36] = 'd';
    header[37] = 'a';
    header[38] = 't';
    header[39] = 'a';

    // 4 bytes: size of data chunk
    header[40] = (byte) (dataLength & 0xff);
    header[41] = (byte) ((dataLength >> 8) & 0xff);
    header[42] = (byte) ((dataLength >> 16) & 0xff);
    header[43] = (byte) ((dataLength >> 24) & 0xff);

    return header;
  }

}
