/*
 * Manages the on-device recognizer's model directory: it compiles grammar graphs through the jni
 * GrammarCompiler and registers RecognizerFactory objects that decode with those graphs. Four
 * graphs are built: general, contacts, multi-keyword and per-page. needsRebuild compares an md5 of
 * the name lists with the one stored in md5sum.txt to decide whether the general graph must be
 * recompiled. Each compile method writes an HCLG-style fst and a words.symb file, and the matching
 * load method reads those same paths, so a compile must finish before its load. Callers then fetch
 * recognizers by name. compileLock serializes compilation and cache deletion, mapLock guards the
 * recognizer map, and compiledWords and pageGrammars are locked on themselves.
 */
package com.torsazo.speech.offline.recognizer;

import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.torsazo.be.speech.recognizer.jni.CommandsMap;
import com.torsazo.be.speech.recognizer.jni.GrammarCompiler;
import com.torsazo.be.speech.recognizer.jni.GrammarUtil;
import com.torsazo.be.speech.recognizer.jni.ModelType;
import com.torsazo.be.speech.recognizer.jni.NonTerminalCode;
import com.torsazo.be.speech.recognizer.jni.StrVector;
import com.torsazo.speech.recognition.request.DecoderResource;
import com.torsazo.speech.recognition.request.RecognizerConfig;
import com.torsazo.speech.recognition.request.SemanticProcessorConfig;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.offline.semantic.parser.SemanticParser;
import com.torsazo.speech.util.FileUtils;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OfflineModelManager {
  /**
   * Lazily created singleton shared by every caller; getInstance creates it and setModelDir writes
   * through it.
   */
  private static OfflineModelManager instance = null;

  /**
   * Sanitized voice actions and system number commands from the last successful general compile,
   * queried by isCompiledWord; contacts and apps are not recorded here.
   */
  private final Set<String> compiledWords = new HashSet<>();
  /**
   * Maps a page name to the sanitized commands of its last successful compile, so containsPageWord
   * can search across all pages.
   */
  private final Map<String, Set<String>> pageGrammars = new HashMap<>();

  // Guards the recognizer map.
  private final Object mapLock = new Object();
  // Serializes grammar compilation and cache cleanup.
  private final Object compileLock = new Object();

  /**
   * In-memory copy of the md5 from md5sum.txt, read from disk once and then replaced each time
   * rebuildIfChanged sees different data.
   */
  private byte[] cachedMd5 = null;

  /**
   * Replaced by a new GrammarCompiler on every compileGrammar call that gets past the file check.
   */
  private GrammarCompiler compiler = null;

  /**
   * Always ends with a file separator, because every path in this class is built by plain string
   * concatenation such as modelDir + "HCLG.fst".
   */
  private String modelDir;
  /**
   * Recognizers keyed by config.name; a later load under the same name replaces the earlier entry.
   */
  private Map<String, RecognizerFactory> recognizers;

  private OfflineModelManager() {
    compiler = null;
    // Default directory is "torsazo_recognizer" under external storage, with a trailing separator
    // added so later concatenation yields valid paths.
    modelDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "torsazo_recognizer" +
        System.getProperty("file.separator");
    recognizers = new HashMap<>();
  }

  /**
   * Appends a separator if one is missing, so "models" becomes "models/", keeping the
   * trailing-separator rule that path concatenation relies on.
   */
  public synchronized void setModelDir(String modelDir) {
    if (!modelDir.endsWith(File.separator)) {
      modelDir += File.separatorChar;
    }
    instance.modelDir = modelDir;
  }

  public static synchronized OfflineModelManager getInstance() {
    if (instance == null) {
      instance = new OfflineModelManager();
    }
    return instance;
  }

  private String getFinalModelPath() {
    return modelDir + "final.mdl";
  }

  /**
   * English mode returns an empty path, so grammars are compiled without a garbage fst.
   */
  private String getGarbageFstPath() {
    if (SdkConfig.isEnglish()) {
      return "";
    } else {
      return modelDir + "garbage.fst";
    }
  }

  public String getGeneralRecognizerName() {
    if (SdkConfig.isEnglish()) {
      return "english_general_recognizer";
    } else {
      return "torsazo_general_recognizer";
    }
  }

  /**
   * English mode has no contact recognizer; the empty name matches loadContactRecognizer returning
   * early.
   */
  public String getContactRecognizerName() {
    if (SdkConfig.isEnglish()) {
      return "";
    } else {
      return "torsazo_contact_recognizer";
    }
  }

  private ModelType getModelType() {
    if (SdkConfig.isEnglish()) {
      return ModelType.kEnglishModel;
    }
    return ModelType.kGeneralModel;
  }

  /**
   * Passed into the serialized compiler parameters: 2 for English, 3 otherwise.
   */
  private int getCompilerLevel() {
    if (SdkConfig.isEnglish()) {
      return 2;
    } else {
      return 3;
    }
  }

  private String getConfidenceModelPath() {
    if (SdkConfig.isEnglish()) {
      return "";
    } else {
      return modelDir + "confidence.model";
    }
  }

  private String getSemanticProcessorName() {
    if (SdkConfig.isEnglish()) {
      return "EnglishDeviceSemanticProcessor";
    } else {
      return "ChineseDeviceSemanticProcessor";
    }
  }

  /**
   * Returns false whenever all four lists are null or empty, even if HCLG.fst is missing.
   * Otherwise it reports a rebuild when the md5 changed, when forceRebuild is set, or when
   * HCLG.fst or words.symb is absent.
   */
  public boolean needsRebuild(String[] contacts, String[] introducedApps, String[] install, String[] voiceActions,
                              boolean forceRebuild) {
    if ((contacts != null && contacts.length != 0) ||
        (introducedApps != null && introducedApps.length != 0) ||
        (install != null && install.length != 0) ||
        (voiceActions != null && voiceActions.length != 0)) {
      final String hclg = modelDir + "HCLG.fst";
      final String wordsSymb = modelDir + "words.symb";
      // The md5 covers contacts, introducedApps and install only. rebuildIfChanged also stores the
      // new md5 right away, so a second call with the same data returns false unless forceRebuild
      // is set or a graph file is missing.
      boolean dataChanged = rebuildIfChanged(modelDir + "md5sum.txt", contacts, introducedApps, install);

      return dataChanged || forceRebuild || !(new File(hclg).exists()) || !(new File(wordsSymb).exists());
    }

    return false;
  }

  // Returns true if the md5 of the names differs from the stored one; the new md5 is then written to the file.
  private boolean rebuildIfChanged(String filename, String[] names1, String[] names2, String[] names3) {
    // The stored md5 is read only while no copy is cached, so md5sum.txt is loaded at most once
    // until a change replaces the cached copy.
    if (cachedMd5 == null && (new File(filename)).exists()) {
      cachedMd5 = FileUtils.readBytes(filename);
    }

    byte[] newMd5 = computeMd5(names1, names2, names3);
    // Starts as true so that a missing stored md5, a null new md5 or a length mismatch all count
    // as changed.
    boolean different = true;
    if (cachedMd5 != null && newMd5 != null && newMd5.length == cachedMd5.length) {
      different = false;
      for (int i = 0; i < newMd5.length; i++) {
        if (newMd5[i] != cachedMd5[i]) {
          different = true;
        }
      }
    }

    // Persisting before any compile runs means the next call compares against this data, whether
    // or not the compile that follows succeeds.
    if (different) {
      FileUtils.writeBytes(newMd5, filename);
      cachedMd5 = newMd5;
      Logger.debug("[SpeechSDK]OfflineModelManager", "new contact or new app or new voice actions is found, rebuild the graph");
    }

    return different;
  }

  /**
   * Concatenates every name of the three arrays in order with no separator and hashes the result
   * with MD5, using the platform default charset. Null arrays are skipped, so three null arrays
   * hash the empty string.
   */
  private byte[] computeMd5(String[] names1, String[] names2, String[] names3) {
    StringBuilder builder = new StringBuilder();
    if (names1 != null) {
      for (String name : names1) {
        builder.append(name);
      }
    }

    if (names2 != null) {
      for (String name : names2) {
        builder.append(name);
      }
    }

    if (names3 != null) {
      for (String name : names3) {
        builder.append(name);
      }
    }

    try {
      return MessageDigest.getInstance("MD5").digest(builder.toString().getBytes());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      // A null result makes rebuildIfChanged treat the data as changed.
      return null;
    }
  }

  // Compiles HCLG.fst from the contacts, apps, voice actions and system commands.
  public boolean compileGeneralGrammar(String[] allContacts, String[] allApps, String[] allVoiceActionsRegions) {
    Logger.debug("[SpeechSDK]OfflineModelManager", "compileGeneralGrammar");

    String garbageFstPath = getGarbageFstPath();
    String grammar = modelDir + "grammar.fst";
    String hclg = modelDir + "HCLG.fst";
    String wordsSymbol = modelDir + "words.symb";

    Set<String> voiceActions = new HashSet<>();
    // System synonym keys, plus semantic parser phrases when local semantics are enabled, are
    // always merged into the voice action slot, so the grammar keeps these phrases even when the
    // caller passes no voice actions.
    voiceActions.addAll(SemanticSynonyms.SYSTEM_SYNONYMS.keySet());
    if (SdkConfig.isLocalSemanticEnabled()) {
      voiceActions.addAll(SemanticParser.getAllPhrases());
    }

    // Outside English mode, public service numbers are compiled as contacts, and contact names are
    // sanitized with threshold 5 instead of 1.
    Set<String> serviceNumbers = SdkConfig.isEnglish() ? null : SemanticSynonyms.PUBLIC_SERVICE_NUMBERS;
    int shortNameThreshold = SdkConfig.isEnglish() ? 1 : 5;
    StrVector newAllContacts = buildCommandVector(allContacts, serviceNumbers, shortNameThreshold);

    String applistCache = modelDir + "apps.synced";

    // An empty or null app list loads the app names saved by the last call that had apps. A
    // non-empty list overwrites that cache, so the graph keeps the last known apps.
    String[] allAppsWithoutCache = syncNameCache(applistCache, allApps);
    StrVector newAllApps = buildCommandVector(allAppsWithoutCache, null, 0);
    StrVector newAllVoiceActions = buildCommandVector(allVoiceActionsRegions, voiceActions, 0);
    // The phone synonym keys form the system command slot; no caller strings are added there.
    StrVector newAllSystemNumbers = buildCommandVector(null, SemanticSynonyms.PHONE_SYNONYMS.keySet(),
        SdkConfig.isEnglish() ? 1 : 5);

    Logger.debug("[SpeechSDK]OfflineModelManager", "compileGeneralGrammar " + newAllContacts.size() + " " + newAllApps.size() + " " + newAllVoiceActions
        .size() + " " + newAllSystemNumbers.size());

    boolean ok = compileGrammar(
        newAllContacts, newAllApps, newAllVoiceActions, newAllSystemNumbers, hclg, wordsSymbol,
        grammar, garbageFstPath,
        getModelType(),
        getCompilerLevel(),
        modelDir);

    if (ok) {
      // Clearing and refilling under one lock means isCompiledWord never sees a half-built set. On
      // failure the previous set is kept.
      synchronized (compiledWords) {
        compiledWords.clear();
        for (String v : newAllVoiceActions) {
          compiledWords.add(v);
        }
        for (String cmd : newAllSystemNumbers) {
          compiledWords.add(cmd);
        }
      }

      Logger.info("[SpeechSDK]OfflineModelManager", "true");
      return true;
    } else {
      Logger.info("[SpeechSDK]OfflineModelManager", "false");
      return false;
    }
  }

  /**
   * Writes contacts.fst and contacts.words.symb for loadContactRecognizer. The contact vector is
   * passed in the voice action slot with kContactsOnlyModel, and English mode returns true without
   * compiling.
   */
  public boolean compileContactsGrammar(String[] allContacts) {
    Logger.debug("[SpeechSDK]OfflineModelManager", "compileContactsGrammar");
    if (SdkConfig.isEnglish()) {
      return true;
    }
    String grammar = modelDir + "grammar.fst";
    String garbageFstPath = getGarbageFstPath();
    String contactsFst = modelDir + "contacts.fst";
    String contactsWordsSymb = modelDir + "contacts.words.symb";
    Set<String> serviceNumbers = SdkConfig.isEnglish() ? null : SemanticSynonyms.PUBLIC_SERVICE_NUMBERS;
    int shortNameThreshold = SdkConfig.isEnglish() ? 1 : 5;
    StrVector newAllContacts = buildCommandVector(allContacts, serviceNumbers, shortNameThreshold);

    Logger.debug("[SpeechSDK]OfflineModelManager", "compileContactsGrammar " + newAllContacts.size());
    return compileGrammar(
        null, null, newAllContacts, null, contactsFst, contactsWordsSymb,
        grammar, garbageFstPath,
        ModelType.kContactsOnlyModel,
        getCompilerLevel(),
        modelDir);
  }

  /**
   * Compiles the keywords into <keyWordName>.HCLG.fst and .words.symb with its own garbage fst.
   * For example, "wake" yields wake.HCLG.fst and wake.words.symb, which loadMultiKeywordRecognizer
   * reads.
   */
  public boolean compileMultiKeywordsGrammar(String keyWordName, String[] keywords) {
    Logger.debug("[SpeechSDK]OfflineModelManager", "compileMultiKeywordsGrammar");
    if (SdkConfig.isEnglish()) {
      return true;
    }
    String grammar = modelDir + "grammar.fst";
    String garbageFstPath = modelDir + "garbage.fst.multikeywords";
    String hclgFst = modelDir + getHclgFileName(keyWordName);
    String wordsSymb = modelDir + getWordsSymbFileName(keyWordName);

    int shortNameThreshold = SdkConfig.isEnglish() ? 1 : 5;
    StrVector commands = buildCommandVector(keywords, null, shortNameThreshold);

    Logger.debug("[SpeechSDK]OfflineModelManager", "compileMultiKeywordsGrammar " + commands
        .size());
    return compileGrammar(
        null, null, commands, null, hclgFst, wordsSymb,
        grammar, garbageFstPath,
        ModelType.kMultiKeywordModel,
        getCompilerLevel(),
        modelDir);
  }

  /**
   * Compiles page commands into <pageName>.HCLG.fst and .words.symb with the general model type,
   * and records the sanitized commands for containsPageWord only on success. English mode returns
   * true without compiling.
   */
  public boolean compilePageSpecificGrammar(String pageName, String[] commands) {
    Logger.debug("[SpeechSDK]OfflineModelManager", "compilePageSpecificGrammer");

    if (SdkConfig.isEnglish()) {
      return true;
    }

    String grammar = modelDir + "grammar.fst";
    String garbageFstPath = getGarbageFstPath();
    String hclgFstPage = modelDir + getHclgFileName(pageName);
    String wordsSymbPage = modelDir + getWordsSymbFileName(pageName);

    int shortNameThreshold = SdkConfig.isEnglish() ? 1 : 5;
    StrVector commandVector = buildCommandVector(commands, null, shortNameThreshold);

    boolean ok = compileGrammar(
        null, null, commandVector, null, hclgFstPage, wordsSymbPage,
        grammar, garbageFstPath,
        ModelType.kGeneralModel,
        getCompilerLevel(),
        modelDir);

    if (ok) {
      synchronized (pageGrammars) {
        // A new set replaces any earlier commands for this page rather than merging with them.
        pageGrammars.put(pageName, new HashSet<String>());
        for (String command : commandVector) {
          pageGrammars.get(pageName).add(command);
        }
        return true;
      }
    }
    return false;
  }

  public String getHclgFileName(String pageName) {
    return pageName + ".HCLG.fst";
  }

  public String getWordsSymbFileName(String pageName) {
    return pageName + ".words.symb";
  }

  /**
   * Runs the whole compile under compileLock, so graph writes never overlap with each other or
   * with clearCache deleting w2p.cache. Returns false before creating a compiler if any of the six
   * checked resource files is missing; the precompiled path is passed on without a check.
   */
  private boolean compileGrammar(
      StrVector allContacts,
      StrVector allApps,
      StrVector allVoiceActionsRegions,
      StrVector allCommands,
      String hclg, String wordsSymb,
      String grammar,
      String garbageFstPath,
      ModelType modelType,
      int compilerLevel,
      String modelDir) {
    synchronized (compileLock) {
      Logger.debug("[SpeechSDK]OfflineModelManager", "compileGrammar");
      Logger.debug("[SpeechSDK]OfflineModelManager", modelDir);

      String mdl = getFinalModelPath();

      final String baseWordsFile = modelDir + "base_words";
      Logger.debug("[SpeechSDK]OfflineModelManager", baseWordsFile);

      // Checks all the required files exist or not.
      String phonesSymbols = modelDir + "phones";
      String g2pFst = modelDir + "g2p.fst";
      String dict = modelDir + "dict";
      String tree = modelDir + "tree";
      String precompiledModels = modelDir + "precompiled";
      boolean foundAll =
          checkFileExists(mdl) &&
              checkFileExists(baseWordsFile) &&
              checkFileExists(phonesSymbols) &&
              checkFileExists(g2pFst) &&
              checkFileExists(dict) &&
              checkFileExists(tree);

      if (!foundAll) {
        return false;
      }

      String wordPronCacheFile = modelDir + "w2p.cache";
      Logger.debug("[SpeechSDK]OfflineModelManager", "Load word pron cache from file " + wordPronCacheFile);
      final String compileParams =
          GrammarUtil.SerializeCompilerParams(dict, g2pFst, phonesSymbols, mdl, tree, wordPronCacheFile, 0.1f,
              compilerLevel);

      compiler = new GrammarCompiler(compileParams);

      if (Logger.verbose) {
        compiler.SetVlogLevel(1);
      }

      long current = System.currentTimeMillis();

      // Only non-null vectors are set, so each compile method fills just the slots it uses:
      // contact, keyword and page grammars set only VOICE_ACTION.
      CommandsMap commandsMap = new CommandsMap();
      if (allContacts != null) {
        commandsMap.set(NonTerminalCode.CONTACT, allContacts);
      }
      if (allApps != null) {
        commandsMap.set(NonTerminalCode.APPS, allApps);
      }
      if (allVoiceActionsRegions != null) {
        commandsMap.set(NonTerminalCode.VOICE_ACTION, allVoiceActionsRegions);
      }
      if (allCommands != null) {
        commandsMap.set(NonTerminalCode.SYSCMD, allCommands);
      }
      String resourceParams = GrammarUtil.SerializeCompilerResourceParams(
          hclg,
          wordsSymb,
          baseWordsFile,
          grammar,
          garbageFstPath,
          wordPronCacheFile,
          precompiledModels,
          modelType);
      boolean ok = compiler.Compile(commandsMap, resourceParams);

      Logger.debug("[SpeechSDK]OfflineModelManager", "Compile new grammar take " + (System.currentTimeMillis() - current) + " ms");

      // A false result goes back to the caller without changing any field besides compiler.
      if (!ok) {
        Logger.debug("[SpeechSDK]OfflineModelManager", "Failed to compile grammar, probably because none of the contacts, apps and voice actions are usable.");
      }
      return ok;
    }
  }

  // Loads the cached names when none are given, otherwise stores the given names in the cache.
  private String[] syncNameCache(final String cachedNameFile, final String[] names) {
    if (names == null || names.length == 0) {
      Logger.debug("[SpeechSDK]OfflineModelManager", "Load " + cachedNameFile);

      ObjectInputStream objectInputStream = null;
      FileInputStream fileInputStream = null;
      try {
        objectInputStream = new ObjectInputStream(fileInputStream = new FileInputStream(cachedNameFile)) {
          @Override
          protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String className = desc.getName();
            if (!className.equals(StringArrayCache.class.getName())
                && !className.equals(String[].class.getName())
                && !className.equals(String.class.getName())) {
              throw new InvalidClassException(className, "Unexpected class in name cache");
            }
            return super.resolveClass(desc);
          }
        };
        StringArrayCache array = (StringArrayCache) objectInputStream.readObject();
        return array.names;
      } catch (Exception ex) {
        Logger.debug("[SpeechSDK]OfflineModelManager", ex.toString());
      } finally {
        // Closing the object stream also closes the file stream it wraps; the file stream is
        // closed on its own only when the object stream was never built.
        if (objectInputStream != null) {
          try {
            objectInputStream.close();
          } catch (IOException ignored) {
          }
        } else if (fileInputStream != null) {
          try {
            fileInputStream.close();
          } catch (IOException ignored) {
          }
        }
      }
      return names;
    } else {
      Logger.debug("[SpeechSDK]OfflineModelManager", "Update " + cachedNameFile);
      ObjectOutputStream objectOutputStream = null;
      try {
        StringArrayCache array = new StringArrayCache();
        array.names = names;

        objectOutputStream = new ObjectOutputStream(new FileOutputStream(cachedNameFile));
        objectOutputStream.writeObject(array);
      } catch (Exception e) {
        Logger.debug("[SpeechSDK]OfflineModelManager", e.toString());
      } finally {
        if (objectOutputStream != null) {
          try {
            objectOutputStream.close();
          } catch (IOException ignored) {
          }
        }
      }
      return names;
    }
  }

  private boolean checkFileExists(String filename) {
    if (!new File(filename).exists()) {
      Logger.error("[SpeechSDK]OfflineModelManager", filename + " doesn't exist!");
      return false;
    }
    return true;
  }

  // Append additional commands and sanitize them
  private StrVector buildCommandVector(String[] commands, Set<String> exposedCommands, int threshold) {
    Set<String> sanitizedCommandSet = new HashSet<>();

    if (exposedCommands != null) {
      sanitizedCommandSet.addAll(exposedCommands);
    }

    if (commands != null) {
      sanitizedCommandSet.addAll(Arrays.asList(commands));
    }

    StrVector os = new StrVector();
    for (String s : sanitizedCommandSet) {
      String sanitized = TextSanitizer.sanitize(s, threshold);
      if (!TextUtils.isEmpty(sanitized)) {
        os.add(sanitized);
      }
    }
    return os;
  }

  /**
   * Returns null when no recognizer with that name has been loaded.
   */
  public RecognizerFactory getRecognizer(String name) {
    synchronized (mapLock) {
      return recognizers.get(name);
    }
  }

  public boolean hasRecognizer(String name) {
    synchronized (mapLock) {
      return recognizers.containsKey(name);
    }
  }

  public void clearCache() {
    // Holding compileLock keeps deletion from running during a compile. Removing md5sum.txt makes
    // the next needsRebuild call after a restart report changed data.
    synchronized (compileLock) {
      File cache = new File(modelDir + "w2p.cache");
      if (cache.exists()) {
        cache.delete();
      }

      File md5sum = new File(modelDir + "md5sum.txt");
      if (md5sum.exists()) {
        md5sum.delete();
      }
    }
  }

  /**
   * Matches whole sanitized commands only, across every page compiled so far.
   */
  public boolean containsPageWord(String words) {
    synchronized (pageGrammars) {
      for (Set<String> pageWords : pageGrammars.values()) {
        if (pageWords.contains(words)) {
          return true;
        }
      }
      return false;
    }
  }

  public boolean isCompiledWord(String words) {
    synchronized (compiledWords) {
      return compiledWords.contains(words);
    }
  }

  // Registers the general recognizer built from the runtime models.
  public void loadGeneralRecognizer() {
    synchronized (mapLock) {
      RecognizerConfig config = new RecognizerConfig();

      // Reads modelDir once so every path in this config comes from the same directory, even if
      // setModelDir runs meanwhile; setModelDir locks the instance, not mapLock.
      final String modelDir = this.modelDir;
      config.modelPath = getFinalModelPath();

      DecoderResource resource = new DecoderResource();
      resource.hclgPath = modelDir + "HCLG.fst";
      resource.name = "HclgDecoderResource";
      resource.modelPath = getFinalModelPath();
      config.decoderResource = resource;

      config.wordsSymbPath = modelDir + "words.symb";
      config.nnetVersion = getNnetVersion();
      config.nnetConfigPath = modelDir + "nnet_config";
      config.name = getGeneralRecognizerName();
      config.cmvnPath = modelDir + "cmvn_train.ark";
      config.vadConfigPath = modelDir + "vad.config";
      config.decodeMode = 2;
      config.useSemantic = false;
      config.enableInverseText = true;
      config.confidenceModelPath = getConfidenceModelPath();

      SemanticProcessorConfig semConfig = new SemanticProcessorConfig();
      semConfig.processors = new String[1];
      semConfig.processors[0] = getSemanticProcessorName();
      config.semanticConfig = semConfig;

      recognizers.put(config.name, new RecognizerFactory(config));

      // Native heap bytes divided by 1024 twice gives whole megabytes, for example 52428800 bytes
      // logs as 50 MB.
      Logger.debug("[SpeechSDK]OfflineModelManager", "getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
      Logger.debug("[SpeechSDK]OfflineModelManager", "==================" + getGeneralRecognizerName() + " Loaded================");
    }
  }

  // Registers the contact recognizer built from the runtime models.
  public void loadContactRecognizer() {
    if (SdkConfig.isEnglish()) {
      return;
    }
    synchronized (mapLock) {
      RecognizerConfig config = new RecognizerConfig();

      final String modelDir = this.modelDir;
      config.modelPath = getFinalModelPath();

      DecoderResource resource = new DecoderResource();
      resource.hclgPath = modelDir + "contacts" + ".fst";
      if (!(new File(resource.hclgPath)).exists()) {
        throw new RuntimeException(resource.hclgPath + "not exist!");
      }
      resource.name = "HclgDecoderResource";
      resource.modelPath = getFinalModelPath();
      config.decoderResource = resource;

      config.wordsSymbPath = modelDir + "contacts" + ".words.symb";
      config.nnetVersion = getNnetVersion();
      config.nnetConfigPath = modelDir + "nnet_config";
      config.name = getContactRecognizerName();
      config.cmvnPath = modelDir + "cmvn_train.ark";
      config.vadConfigPath = modelDir + "vad.config";
      config.decodeMode = 2;
      config.useSemantic = false;
      config.enableInverseText = true;
      config.confidenceModelPath = "";

      SemanticProcessorConfig semConfig = new SemanticProcessorConfig();
      semConfig.processors = new String[1];
      semConfig.processors[0] = getSemanticProcessorName();
      config.semanticConfig = semConfig;

      recognizers.put(config.name, new RecognizerFactory(config));

      Logger.debug("[SpeechSDK]OfflineModelManager", "getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
      Logger.debug("[SpeechSDK]OfflineModelManager", "==================" + getContactRecognizerName() + " Loaded================");
    }
  }

  /**
   * Uses keyword-specific nnet, vad and logistic confidence files, expects one keyword and applies
   * a 0.2 confidence threshold. Only the words.symb file is checked before registering under
   * keyWordName, and no semantic processor is configured.
   */
  public void loadMultiKeywordRecognizer(final String keyWordName) {
    if (SdkConfig.isEnglish()) {
      return;
    }
    synchronized (mapLock) {
      RecognizerConfig config = new RecognizerConfig();

      final String modelDir = this.modelDir;
      config.modelPath = getFinalModelPath();

      DecoderResource resource = new DecoderResource();
      resource.hclgPath = modelDir + getHclgFileName(keyWordName);
      resource.name = "HclgDecoderResource";
      resource.modelPath = getFinalModelPath();
      config.decoderResource = resource;

      config.wordsSymbPath = modelDir + getWordsSymbFileName(keyWordName);
      if (!(new File(config.wordsSymbPath)).exists()) {
        throw new RuntimeException(config.wordsSymbPath + "not exist!");
      }

      config.nnetVersion = getNnetVersion();
      config.nnetConfigPath = modelDir + "nnet_config_multikeyword";
      config.name = keyWordName;
      config.cmvnPath = modelDir + "cmvn_train.ark";
      config.vadConfigPath = modelDir + "vad.config.multikeywords";
      config.decodeMode = 2;
      config.useSemantic = false;
      config.enableInverseText = true;
      config.confidenceModelPath = modelDir + "confidence_model.logistic";
      config.keywordCount = 1;
      config.confidenceThreshold = 0.2f;

      recognizers.put(config.name, new RecognizerFactory(config));

      Logger.debug("[SpeechSDK]OfflineModelManager", "getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
      Logger.debug("[SpeechSDK]OfflineModelManager", "==================" + config.name + " Loaded================");
    }
  }

  /**
   * Both graph files must exist or a RuntimeException is thrown. The recognizer is registered
   * under pageName with no semantic processor, so a page named like another recognizer replaces it
   * in the map.
   */
  public void loadPageRecognizer(final String pageName) {
    if (SdkConfig.isEnglish()) {
      return;
    }
    synchronized (mapLock) {
      RecognizerConfig config = new RecognizerConfig();

      final String modelDir = this.modelDir;
      config.modelPath = getFinalModelPath();

      DecoderResource resource = new DecoderResource();
      resource.hclgPath = modelDir + getHclgFileName(pageName);
      if (!(new File(resource.hclgPath)).exists()) {
        throw new RuntimeException(resource.hclgPath + "not exist!");
      }
      resource.name = "HclgDecoderResource";
      resource.modelPath = getFinalModelPath();
      config.decoderResource = resource;

      config.wordsSymbPath = modelDir + getWordsSymbFileName(pageName);
      if (!(new File(config.wordsSymbPath)).exists()) {
        throw new RuntimeException(config.wordsSymbPath + "not exist!");
      }

      config.nnetVersion = getNnetVersion();
      config.nnetConfigPath = modelDir + "nnet_config";
      config.name = pageName;
      config.cmvnPath = modelDir + "cmvn_train.ark";
      config.vadConfigPath = modelDir + "vad.config";
      config.decodeMode = 2;
      config.useSemantic = false;
      config.enableInverseText = true;
      config.confidenceModelPath = getConfidenceModelPath();

      recognizers.put(config.name, new RecognizerFactory(config));

      Logger.debug("[SpeechSDK]OfflineModelManager", "getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
      Logger.debug("[SpeechSDK]OfflineModelManager", "==================" + pageName + " Loaded================");
    }
  }

  /**
   * Every loader passes this same constant nnet version.
   */
  private String getNnetVersion() {
    return "kNnet3";
  }
}
