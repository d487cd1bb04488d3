package com.torsazo.speech.audio;

/** Simple implementation of a ring buffer, only storing bytes. */
public class RingBuffer {
  /** buffer for storing data. */
  private byte[] data;

  /** current number of elements in buffer. */
  private int size = 0;
  /** index for the head. */
  private int head = 0;
  /** index for the tail. */
  private int tail = -1;

  /** capacity of the ring buffer. */
  public int capacity;

  public RingBuffer(int bufferSize) {
    capacity = bufferSize;
    data = new byte[capacity];
  }

  public RingBuffer() {
    this(16000 * 6);
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public boolean isFull() {
    return size == capacity;
  }

  public void clear() {
    size = 0;
    head = 0;
    tail = -1;
  }

  /**
   * Write data to buffer.
   *
   * @param buf input buffer
   * @param offset offset of the input buffer to start copy
   */
  public void write(byte[] buf, int offset) {
    if (isFull()) {
      if (capacity - head >= buf.length - offset) {
        System.arraycopy(buf, offset, data, head, buf.length - offset);
        head = (head + buf.length - offset) % capacity;
        tail = (tail + buf.length - offset) % capacity;
      } else {
        // first part of the buffer
        int count = capacity - head;
        System.arraycopy(buf, offset, data, head, count);
        head = 0;
        tail = capacity - 1;

        // second part of read
        write(buf, offset + count);
      }

    } else {
      if (capacity - tail - 1 >= buf.length - offset) {
        System.arraycopy(buf, offset, data, tail + 1, buf.length - offset);
        size = size + buf.length - offset;
        tail = tail + buf.length - offset;
      } else {
        int count = capacity - tail - 1;
        System.arraycopy(buf, offset, data, tail + 1, count);
        size = capacity;
        tail = capacity - 1;

        // second part of read
        write(buf, offset + count);
      }
    }
  }

  /**
   * Read data from ringbuffer.
   *
   * @return A byte array of the content of ring buffer, returns null when the buffer is empty.
   */
  public byte[] drain() {
    if (isEmpty()) {
      return null;
    }

    byte[] buf = new byte[size];
    if (isFull()) {
      System.arraycopy(data, head, buf, 0, size - head);
      if (head != 0) {
        System.arraycopy(data, 0, buf, size - head, tail + 1);
      }
    } else {
      System.arraycopy(data, 0, buf, 0, size);
    }
    return buf;
  }
}
