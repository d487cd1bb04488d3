/*
 * Keeps the one process-wide record of hotword model files and chooses which file the detector
 * loads. initHotwordModel must run first: it unpacks the bundled zip into defaultDir/hotword,
 * reads each model's version, then selects the model type from SdkConfig. For a type, a
 * hot-updated file in the app files dir wins if exactly one matches and its md5 checks out,
 * otherwise the bundled file is used; the chosen path goes into SdkConfig, where
 * HotwordDetector.loadModel reads it. A read-write lock lets lookups and model loading run
 * together while updateModel and deleteModels change files alone.
 */
package com.torsazo.speech.hotword;

import android.content.Context;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.Md5Util;
import com.torsazo.be.speech.hotword.jni.HotwordController;
import com.torsazo.speech.R;
import com.torsazo.speech.util.FileUtils;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.ZipUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HotwordModelMgr {

  /**
   * Created eagerly when the class loads, so getInstance needs no synchronization.
   */
  private static final HotwordModelMgr instance = new HotwordModelMgr();
  /**
   * Stays null until copyDefaultModel runs; loadModelVersions and getDefaultModelPath throw
   * IllegalStateException while it is empty.
   */
  private volatile String defaultModelDir;// resource model dir
  private volatile String currentModelPath;// type of the model currently in use
  /**
   * Null until loadModelVersions finishes; getModelVersions throws while it is null. It is
   * replaced as a whole set, never changed in place.
   */
  private Set<String> modelVersions;// version name set of the resource hotword model.
  /**
   * Read lock for lookups, loading and HotwordDetector.loadModel; write lock for updateModel and
   * deleteModels, so files are not copied or deleted while a reader is choosing or loading one.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  private HotwordModelMgr() {

  }

  public static HotwordModelMgr getInstance() {
    return instance;
  }

  /**
   * Pair with releaseReadLock in a finally block, as HotwordDetector.loadModel does; the lock is
   * reentrant, so a thread already holding it may take it again.
   */
  public void acquireReadLock() {
    lock.readLock().lock();
  }

  public void releaseReadLock() {
    lock.readLock().unlock();
  }

  /**
   * Order matters: defaultModelDir must be set before setModelType, because the fallback path is
   * built from it. Failures in either step are logged and not rethrown.
   */
  public void initHotwordModel(Context context, String defaultDir) {
    copyDefaultModel(context, defaultDir);
    String modelType = getInstance()
        .getModelType(context);
    try {
      setModelType(context, modelType);
    } catch (Throwable ex) {
      Logger.logException("HotwordModelMgr", "setHotwordModelType failed ", ex);
    }
  }

  private void copyDefaultModel(Context context, String defaultDir) {
    try {
      defaultModelDir = new File(defaultDir, "hotword").getAbsolutePath();
      // defaultModelDir is set before extraction, so it stays set even if extraction fails; such a
      // failure also skips the version scan and leaves modelVersions null.
      ZipUtils.extractRawZip(context, R.raw.hotword, defaultModelDir);
      loadModelVersions();
    } catch(Exception e) {
      Logger.logException("HotwordModelMgr",
          "set default hotword model fail", e);
    }
  }

  private void loadModelVersions() {
    String hotwordModelDir = defaultModelDir;
    if (TextUtils.isEmpty(hotwordModelDir)) {
      LogUtil.error("HotwordModelMgr",
          "Can not find default model path, pls initDefaultHotwordModels first");
      throw new IllegalStateException(
          "Can not find default model path, pls init first");
    }

    Lock lock = this.lock.readLock();
    lock.lock();
    try {
      // A controller with no listener is used here only to read version strings out of files.
      HotwordController hotwordController = new HotwordController(null);
      // Only visible regular files count; listFiles returns null when the dir is missing or
      // unreadable, which yields an empty version set.
      File[] modelFiles = new File(hotwordModelDir).listFiles(new FileFilter() {
        @Override
        public boolean accept(File file) {
          return file.isFile() && !file.isHidden();
        }
      });
      Set<String> versions = new android.support.v4.util.ArraySet<String>();
      if (modelFiles != null) {
        for (File file : modelFiles) {
          String version = hotwordController
              .GetModelVersion(file.getAbsolutePath());
          // A file without a version is skipped with a warning instead of failing the whole scan.
          if (TextUtils.isEmpty(version)) {
            LogUtil.warn("HotwordModelMgr", "No version in model = " + file.getName());
          } else {
            versions.add(extractVersion(version));
          }
        }
      }
      this.modelVersions = versions;
    } finally {
      lock.unlock();
    }
  }

  /**
   * The context is not used; the type comes from SdkConfig keyed by the SDK key.
   */
  public String getModelType(Context context) {
    return SdkConfig.getModelType(SdkConfig.getSdkKey());
  }

  public String getHotwordModelPath(Context context, String modelType) {
    // A hot-updated model is tried first; null from it means no usable update file.
    String modelPath = getUpdatedModelPath(context, modelType);

    if (modelPath == null) {
      // Fall back to the default model for this type
      modelPath = getDefaultModelPath(modelType);
    }
    return modelPath;
  }

  private String getUpdatedModelPath(Context context, final String type) {
    Lock lock = this.lock.readLock();
    lock.lock();
    try {
      // The update dir is hotword_hotupdate_models under the app files dir; null only when the
      // context has no files dir.
      File hotwordDir = getUpdateModelDir(context);
      if (hotwordDir == null) {
        LogUtil.warn("HotwordModelMgr", "Can not get hotword model dir");
        return null;
      }
      return findUpdatedModel(hotwordDir, type);
    } finally {
      lock.unlock();
    }
  }

  private String findUpdatedModel(File hotwordDir, final String type) {
    LogUtil.debug("HotwordModelMgr", "getUpdatedHotwordPath, dir = %s, type = %s", hotwordDir, type);
    // A missing dir is normal before any update has been installed; the caller then falls back to
    // the bundled model.
    if (!hotwordDir.exists()) {
      LogUtil.debug("HotwordModelMgr", "The dir not exists");
      return null;
    }

    File[] files = hotwordDir.listFiles(new FileFilter() {
      public boolean accept(File pathname) {
        // Update files are named md5 plus "." plus modelName (see genModelFileName), so matching
        // the end of the name against the type finds them.
        return pathname.getName().endsWith(type);
      }
    });

    // Zero matches and more than one match are both treated as no update, so an ambiguous dir
    // falls back to the bundled model.
    if (files == null || files.length != 1) {
      LogUtil.debug("HotwordModelMgr", "Can not find file in list : " + Arrays.toString(files));
      LogUtil.debug("HotwordModelMgr", "This dir has : " + Arrays.toString(hotwordDir.list()));
      return null;
    }

    File modelFile = files[0];
    // A file whose contents no longer match the md5 in its name is ignored, not deleted.
    if (!verifyModelFile(modelFile)) {
      LogUtil.warn("HotwordModelMgr", "Verify file failed: " + modelFile);
      return null;
    }
    return modelFile.getAbsolutePath();
  }

  /**
   * get modelName according to type
   */
  private String getDefaultModelPath(String type) {
    String hotwordModelDir = defaultModelDir;
    if (TextUtils.isEmpty(hotwordModelDir)) {
      LogUtil.error("HotwordModelMgr",
          "Can not find default model path, pls initDefaultHotwordModels first");
      throw new IllegalStateException(
          "Can not find default model path, pls init first");
    }

    // Bundled models are named type, underscore, suffix: type "T" with suffix "S" gives file "T_S"
    // in the default dir. A missing file throws instead of returning null, since no further
    // fallback exists.
    File modelFile = new File(hotwordModelDir, type + "_" +
        SdkConfig.getModelVersionSuffix(SdkConfig.getSdkKey()));
    if (!modelFile.exists()) {
      LogUtil.error("HotwordModelMgr", "Can not find default hotword model for: " + type);
      throw new IllegalStateException("Can not find default hotword model for: " + type);
    }
    return modelFile.getAbsolutePath();
  }

  public void setModelType(Context context, String type)
      throws FileNotFoundException {
    // The type is stored before its path is resolved, so installUpdateModel can tell whether a new
    // file replaces the active model; if resolution throws, the stored type stays changed.
    Lock lock = this.lock.readLock();
    lock.lock();
    try {
      this.currentModelPath = type;
      loadModel(getHotwordModelPath(context, type));
    } finally {
      lock.unlock();
    }
  }

  // default model versions
  public Set<String> getModelVersions() {
    // Null means initHotwordModel has not run or its version scan failed.
    if (modelVersions == null) {
      LogUtil.error("HotwordModelMgr",
          "Can not find default models, pls initDefaultHotwordModels first");
      throw new IllegalStateException(
          "Can not find default models, pls init first");
    }
    // Returns a copy, so callers cannot change the stored set.
    return new android.support.v4.util.ArraySet<String>(modelVersions);
  }

  private String extractVersion(String version) {// for example : 1111_0.21, version = 1111
    if (TextUtils.isEmpty(version)) {
      LogUtil.error("HotwordModelMgr", "version str is empty ");
      throw new IllegalArgumentException("version str is empty ");
    }
    // A string with no underscore comes back whole: "1111" gives "1111".
    String[] tmp = version.split("_");
    if (tmp == null || tmp.length == 0) {
      LogUtil.error("HotwordModelMgr", "version str is empty ");
      throw new IllegalArgumentException("version str is empty ");
    }
    return tmp[0];
  }

  /**
   * Asks the native controller whether it can read the file; takes no lock and installs nothing.
   */
  public boolean isModelSupported(File modelFile) {
    HotwordController hotwordController = new HotwordController(null);
    return hotwordController.IsModelSupported(modelFile.getAbsolutePath());
  }

  public void updateModel(Context context, String modelName,
      File modelFile)
      throws IOException {
    // The write lock waits for every reader, so a model is never overwritten while a lookup or
    // HotwordDetector.loadModel holds the read lock.
    Lock lock = this.lock.writeLock();
    lock.lock();
    try {
      File dir = getUpdateModelDir(context);
      if (dir == null) {
        throw new FileNotFoundException("Can not get hotword model dir");
      }
      // Throws FileNotFoundException when the files dir is unavailable or the source is not a
      // regular file, and IllegalArgumentException when its md5 cannot be computed.
      installUpdateModel(modelFile, modelName, dir);
    } finally {
      lock.unlock();
    }
  }

  private void installUpdateModel(File fromFile, String modelName, File dir)
      throws IOException {
    LogUtil.debug("HotwordModelMgr", "updateModelFile, from %s, to %s", fromFile, dir);

    if (!fromFile.exists() || !fromFile.isFile()) {
      throw new FileNotFoundException("fromFilePath is illegal");
    }

    // The name is the source's md5, a dot, then modelName: md5 "abc" and type "T" give "abc.T",
    // the form findUpdatedModel and verifyModelFile expect.
    String fileName = genModelFileName(fromFile, modelName);
    if (fileName == null) {
      throw new IllegalArgumentException("Can not get File name");
    }

    if (!dir.exists()) {
      dir.mkdirs();
    }

    File hotwordModelTo = new File(dir, fileName);
    FileUtils.copyFile(fromFile, hotwordModelTo);

    // currentModelPath holds the active type; an update for that type is published to SdkConfig at
    // once, while other types are picked up only on a later setModelType.
    if (modelName.equals(currentModelPath)) {
      loadModel(hotwordModelTo.getAbsolutePath());
    }
  }

  public void deleteModels(Context context, final String suffix) throws IOException {
    Lock lock = this.lock.writeLock();
    lock.lock();
    try {
      File dir = getUpdateModelDir(context);
      if (dir == null) {
        throw new FileNotFoundException("Can not get hotword model dir.");
      }
      // Models are stored in the dir. Just delete files with specified type.
      File[] files = dir.listFiles(new FileFilter() {
        public boolean accept(File pathname) {
          return pathname.getName().endsWith(suffix);
        }
      });
      // A missing or empty dir is not an error; nothing is deleted.
      if (files == null || files.length == 0) {
        LogUtil.debug("HotwordModelMgr", "Can not find file in list : " + Arrays.toString(files));
        return;
      }
      for (File file : files) {
        LogUtil.debug("HotwordModelMgr", "File deleted: " + file);
        FileUtils.deleteFile(file);
      }
    } finally {
      lock.unlock();
    }
  }

  private void loadModel(String fileName)
      throws FileNotFoundException {
    // Only checks that the file exists and publishes its path; the native model is loaded later by
    // HotwordDetector.loadModel from SdkConfig.
    File file = new File(fileName);
    if (!file.exists()) {
      throw new FileNotFoundException("no such model " + fileName + " found!");
    }
    SdkConfig.setHotwordModelPath(fileName);
    Logger.info("HotwordModelMgr", "hotword model " + SdkConfig.getHotwordModelPath());
  }

  private File getUpdateModelDir(Context context) {
    File filesDir = context.getFilesDir();
    if (filesDir == null) {
      LogUtil.warn("HotwordModelMgr", "Can not get file dir");
      return null;
    }
    return new File(filesDir, "hotword_hotupdate_models");
  }

  /**
   * Checks the model file, make sure it is the model without modification.
   * File name start with the md5 sum of the file.
   *
   * @param file The file to be checked.
   * @return If the file can be used.
   */
  private boolean verifyModelFile(File file) {
    String filename = file.getName();
    int lastDotSep = filename.lastIndexOf(".");
    // A name with no dot, or with its last dot first, has no md5 part and fails. For "abc.T" the
    // expected md5 is "abc", compared with the file's computed md5.
    if (lastDotSep == -1 || lastDotSep <= 0) {
      return false;
    }
    String shouldBeMD5 = filename.substring(0, lastDotSep);
    String actualMD5;
    try {
      actualMD5 = Md5Util.getFileMd5(file);
    } catch (IOException | NoSuchAlgorithmException e) {
      LogUtil.debug("HotwordModelMgr", "Get md5 failed ", e);
      return false;
    }
    return shouldBeMD5.equals(actualMD5);
  }

  private String genModelFileName(File file, String modelName) {
    String fileName;
    try {
      String md5 = Md5Util.getFileMd5(file);
      fileName = md5 + "." + modelName;
    } catch (NoSuchAlgorithmException | IOException e) {
      LogUtil.debug("HotwordModelMgr", "genHotwordModelName failed ", e);
      // Null makes installUpdateModel reject the file with IllegalArgumentException.
      fileName = null;
    }
    return fileName;
  }
}
