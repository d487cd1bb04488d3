/*
 * Offline speech synthesis through one lazily created SynthesisSystem, always producing output at
 * 16000 Hz. The static initResource sets up logging and points the native engine's model and
 * resource paths at basepath/tts_config. It then copies each file named in the jar's
 * /config/resource.conf into that directory, rewriting a file only when it is missing or its MD5
 * differs. Nothing makes getInstance wait for initResource; mInited only records that initResource
 * finished.
 */
package com.torsazo.be.speech.tts.sdk;

import com.torsazo.be.speech.tts.jni.SynthesisSystem;
import com.torsazo.be.speech.tts.jni.ttsJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class OfflineSpeechSynthesizer {
	private static final int SAMPLE_RATE = 16000;
	/**
	 * volatile is what makes the double-checked locking in getInstance work: other threads cannot
	 * see a non-null reference before construction has finished.
	 */
	private static volatile OfflineSpeechSynthesizer sInstance;
	/**
	 * Set only on the last line of initResource. If copyResource throws, the flag stays false.
	 */
	private static boolean mInited = false;
	private static final String CONFIG_PATH = "/tts_config";
	private static final String CONFIG_JAR_DIR_PATH = "/config";
	private SynthesisSystem mSpeechSysthesizer = null;

	private OfflineSpeechSynthesizer() {
		if (mSpeechSysthesizer == null) {
			mSpeechSysthesizer = new SynthesisSystem();
		}
	}

	public static OfflineSpeechSynthesizer getInstance() {
		if (sInstance == null) {
			synchronized (OfflineSpeechSynthesizer.class) {
				if (sInstance == null) {
					sInstance = new OfflineSpeechSynthesizer();
				}
			}
		}
		return sInstance;
	}

	public static boolean isInited() {
		return mInited;
	}

	/**
	 * 初始化
	 */
	public static void initResource(String basepath) {
		ttsJNI.InitLogging(basepath, "offline_tts");
		ttsJNI.SetLogLevel(0);
		// The native paths are set before copyResource runs, so they name files that may be
		// written afterwards.
		setConfigPath(basepath);
		copyResource(basepath);
		mInited = true;
	}

	/**
	 * 使用离线合成语音
	 * @param text 需要合成的文本
	 * @return 合成的音频
	 */
	public byte[] synthesize(String text) {
		return mSpeechSysthesizer.Synthesize(text, SAMPLE_RATE);
	}

	/**
	 * 取消合成
	 */
	public void cancel() {
		mSpeechSysthesizer.Cancel();
	}

	/**
	 * 把 jar 中 /config 下需要的资源复制到 basepath/tts_config 中
	 */
	private static void copyResource(String basepath) {
		File configDir = new File(basepath, CONFIG_PATH);

		// Only a missing directory gets here. mkdir creates just the last level, and its result is
		// ignored.
		if (!configDir.exists() && !configDir.isDirectory()) {
			configDir.mkdir();
		}
		// resource.conf holds one file name per line. Each name is both a jar entry under /config
		// and the name of the target file in basepath/tts_config.
		InputStream in = OfflineSpeechSynthesizer.class.getResourceAsStream(CONFIG_JAR_DIR_PATH + "/resource.conf");
		BufferedReader in_stream = new BufferedReader(new InputStreamReader(in));
		String offline_file_name;
		try {
			while ((offline_file_name = in_stream.readLine()) != null) {
				InputStream resource_inputStream = null;
				// This path matches configDir. For example, basepath "/data" and name "a.model"
				// give /data/tts_config/a.model.
				File file = new File(basepath + CONFIG_PATH, offline_file_name);
				OutputStream out = null;
				InputStream newResource = null;
				FileInputStream fis = null;
				boolean needCopy = false;
				try {
					if (file.exists()) {
						fis = new FileInputStream(file);
						// Computing both digests reads both streams to their end, so the copy step
						// below opens a fresh stream on the jar entry.
						newResource = OfflineSpeechSynthesizer.class.getResourceAsStream(CONFIG_JAR_DIR_PATH + "/" + offline_file_name);
						// 比较MD5
						if (getFileMD5(newResource).equals(getFileMD5(fis))) {
							needCopy = false;
						} else {
							needCopy = true;
						}
					} else {
						needCopy = true;
					}
					if (needCopy) {
						// 覆盖copy
						resource_inputStream = OfflineSpeechSynthesizer.class.getResourceAsStream(CONFIG_JAR_DIR_PATH + "/" + offline_file_name);
						System.out.println(file.toString()); //打印文件的输出路径
						out = new FileOutputStream(file);
						copyFile(resource_inputStream, out);
					}
				} catch (IOException e) {
					// An IOException on any single file stops the whole loop. It is rethrown with
					// only its message, so initResource ends before mInited is set.
					throw new RuntimeException(e.getMessage());
				} finally {
					try {
						if (resource_inputStream != null) {
							resource_inputStream.close();
						}
						if (out != null) {
							out.close();
						}
						if (newResource != null) {
							newResource.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {}
				}
			}
		} catch (IOException e) {
			// An error while reading resource.conf itself is only printed, and the files handled
			// so far stay as written.
			System.err.print(e.toString());
		} finally {
			try {
				in.close();
			} catch (IOException e) {}
		}
	}

	private static void copyFile(InputStream src, OutputStream dst)
			throws IOException {
		byte[] buffer = new byte[1024 * 4];
		while (true) {
			// The loop ends when read returns -1. Only the cRead bytes filled on each pass are
			// written.
			int cRead = src.read(buffer);
			if (cRead == -1) {
				break;
			}
			dst.write(buffer, 0, cRead);
		}
	}

	// 获取输入流内容的MD5的值
	public static String getFileMD5(InputStream in) throws IOException {
		int buffer_size = 1024;
		String digest_message;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.err.print(e.toString());
		}
		byte[] buffer = new byte[buffer_size];
		int numRead = 0;
		while (true) {
			numRead = in.read(buffer, 0, buffer_size);
			if (numRead == -1) {
				break;
			}
			digest.update(buffer, 0, numRead);
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		// Base-16 output of a BigInteger drops leading zeros, so a digest whose first byte is 0x0a
		// gives 31 characters. Both sides of the comparison use this same form, so equal contents
		// still give equal strings.
		digest_message = bigInt.toString(16);
		return digest_message;
	}

	private static void setConfigPath(String basepath) {
		ttsJNI.SetMandarinSegmenterHmmDictPath("");
		ttsJNI.SetMandarinSegmenterUserDictPath("");
		// File(parent, child) treats a child path that starts with "/" as relative to the parent.
		// For example, basepath "/data" gives /data/tts_config/cissy_portable.model.
		ttsJNI.SetMandarinHTSModelPath(new File(basepath, PathUtils.MANDARIN_HTS_MODEL_PATH).getPath());
		ttsJNI.SetEnglishHTSModelPath(new File(basepath, PathUtils.ENGLISH_HTS_MODEL_PATH).getPath());
		ttsJNI.SetResourceProto(new File(basepath, PathUtils.OFFLINE_RESOURCE_PROTO_PATH).getPath());
		ttsJNI.SetUseCrfModelForPosFlag(false);
		ttsJNI.SetUsePosModuleFlag(false);
		ttsJNI.SetLoadDartsFromFileFlag(true);
		//设置语速
		ttsJNI.SetSpeedFlag(1.1);

	}
}
