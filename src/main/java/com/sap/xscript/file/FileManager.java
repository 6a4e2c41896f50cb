/*
 * Static file-system helpers that route path arguments through resolveName before using
 * java.io.File. resolveName anchors relative paths under the app's internal files directory,
 * substitutes the ${InternalFiles} and ${ExternalFiles} placeholders and ${NAME} environment
 * variables, then canonicalises the result. Creating and deleting return quietly when there is
 * nothing to do, and they report failures by throwing FileException instead of returning false.
 * copyFile and createParent use parentDirectory to create missing parent directories.
 */
package com.sap.xscript.file;

import android.content.Context;
import android.os.Environment;

import com.sap.xscript.core.AndroidSystem;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.data.StringList;

import java.io.File;
import java.io.IOException;

/**
 * A class for various file services.
 */
public abstract class FileManager
{
  /**
   * Creates the destination's parent directories first, so the copy does not fail on a missing
   * folder. The reader's copyToFile does the transfer.
   */
  public static void copyFile(final String source, final String destination) {
    FileManager.createParent(destination);
    DataFileReader reader = DataFileReader.open(source);
    reader.copyToFile(destination);
  }
  public static void createDirectory(final String directory) {
    FileManager.createDirectory(directory, true);
  }
  /**
   * When ancestors is false, a missing parent is reported with its own message instead of a bare
   * mkdir failure. An existing path of any kind returns early without error.
   */
  public static void createDirectory(final String directory, final boolean ancestors) {
    String dir = FileManager.resolveName(directory);
    if (FileManager.fileExists(dir)) {
      return;
    }
    if (!ancestors) {
      String parent = FileManager.parentDirectory(dir);
      if (parent != null && !FileManager.isDirectory(parent)) {
        throw FileException.withMessage(CharBuffer.join3("createDirectory failed: ", dir, " (parent directory does not exist)"));
      }
    }
    File obj = new File(dir);
    boolean result;
    if (ancestors) {
      result = obj.mkdirs();
    }
    else {
      result = obj.mkdir();
    }
    if (!result) {
      throw FileException.withMessage("createDirectory failed: " + dir);
    }
  }
  public static void createParent(final String file) {
    String parent = FileManager.parentDirectory(file);
    if (parent != null) {
      FileManager.createDirectory(parent, true);
    }
  }
  public static void deleteDirectory(final String directory) {
    FileManager.deleteDirectory(directory, true);
  }
  /**
   * Deletes children depth first, recursing into subdirectories, because File.delete removes only
   * empty directories. When descendants is false, a non-empty directory makes the final delete
   * fail and throw.
   */
  public static void deleteDirectory(final String directory, final boolean descendants) {
    String dirName = FileManager.resolveName(directory);
    if (!FileManager.fileExists(dirName)) {
      return;
    }
    if (!FileManager.isDirectory(dirName)) {
      throw FileException.withMessage(CharBuffer.join3("deleteDirectory failed: ", dirName, " (file is not a directory)"));
    }
    if (descendants) {
      // listFiles returns entries already joined with the directory path, so each child can go
      // straight into the recursive calls.
      StringList list = FileManager.listFiles(dirName);
      int limit = list.length();
      for (int i = 0; i < limit; i += 1) {
        String child = list.get(i);
        if (FileManager.isDirectory(child)) {
          FileManager.deleteDirectory(child, descendants);
        }
        else {
          FileManager.deleteFile(child);
        }
      }
    }
    File obj = new File(dirName);
    if (!obj.delete()) {
      throw FileException.withMessage("deleteDirectory failed: " + dirName);
    }
  }
  public static void deleteFile(final String file) {
    String name = FileManager.resolveName(file);
    if (!FileManager.fileExists(name)) {
      return;
    }
    File obj = new File(name);
    if (!obj.delete()) {
      throw FileException.withMessage("deleteFile: " + name);
    }
  }
  public static boolean fileExists(final String fileName) {
    String aname = FileManager.resolveName(fileName);
    Ignore.valueOf_string(aname);
    return (new File(aname)).exists();
  }
  public static long fileLength(final String fileName) {
    String aname = FileManager.resolveName(fileName);
    Ignore.valueOf_string(aname);
    return (new File(aname)).length();
  }
  public static boolean isDirectory(final String directory) {
    String dirName = FileManager.resolveName(directory);
    return (new File(dirName)).isDirectory();
  }
  /**
   * File.list returns null when the path is not a readable directory, and that case yields an
   * empty list.
   */
  public static StringList listFiles(final String directory) {
    StringList list = new StringList();
    String dirName = FileManager.resolveName(directory);
    String[] array = (new File(dirName)).list();
    if (array != null) {
      for (String i : array) {
        list.add(dirName + File.separatorChar + i);
      }
    }
    return list;
  }
  public static String localDirectory() {
    Context context = AndroidSystem.getRequiredContext();
    return context.getFilesDir().getAbsolutePath();
  }
  /**
   * Returns null for "/", for names ending in a colon, for names with no separator, and when the
   * only separator is the first character. For example, "/data/x.txt" gives "/data", while "/a"
   * gives null.
   */
  public static String parentDirectory(final String object) {
    if (StringOperator.equal(object, "/") || StringFunction.endsWith(object, ":")) {
      return null;
    }
    String path = FileManager.resolveName(object);
    // Either separator counts, and the one that occurs last wins.
    int slash = IntMath.max(StringFunction.lastIndexOf(path, "/"), StringFunction.lastIndexOf(path, "\\"));
    if (slash == -1) {
      return null;
    }
    String dir = StringFunction.substring(path, 0, slash);
    if (dir.length() == 0) {
      return null;
    }
    return dir;
  }
  public static void renameFile(final String oldName, final String newName) {
    String source = FileManager.resolveName(oldName);
    String target = FileManager.resolveName(newName);
    Ignore.valueOf_string(source);
    Ignore.valueOf_string(target);
    if (!(new File(source)).renameTo(new File(target))) {
      throw FileException.withMessage("renameFile failed: " + source + " -> " + target);
    }
  }
  /**
   * A relative name gets the internal files directory prefixed only when it carries neither
   * placeholder. For example, "logs/a.txt" becomes the files directory path followed by
   * "/logs/a.txt".
   */
  public static String resolveName(final String fileName) {
    String file = fileName;
    if (!(new File(file)).isAbsolute() && file.indexOf("${InternalFiles}") == -1 && file.indexOf("${ExternalFiles}") == -1) {
      String path = AndroidSystem.getRequiredContext().getFilesDir().getPath();
      file = path + "/" + file;
    }
    else if (file.indexOf("${InternalFiles}") != -1) {
      Context context = AndroidSystem.getRequiredContext();
      String temp = context.getFilesDir().getPath();
      file = file.replace("${InternalFiles}", temp);
    }
    else if (file.indexOf("${ExternalFiles}") != -1) {
      Context context = AndroidSystem.getRequiredContext();
      // getExternalFilesDir can return null when external storage is unavailable. In that case a
      // path is built from the external storage root and the package name instead.
      File dir = context.getExternalFilesDir(null);
      if (dir == null) {
        File extDir = Environment.getExternalStorageDirectory();
        String base = context.getPackageName();
        dir = new File(extDir.getPath() + "/" + base + "/files");
      }
      String temp = dir.getPath();
      file = file.replace("${ExternalFiles}", temp);
    }
    // Remaining ${NAME} tokens are replaced from the environment. For example, with HOME set,
    // "${HOME}/a" becomes its value followed by "/a"; unknown names stay in place, and scanning
    // resumes after their closing brace.
    int from = 0;
    while (true) {
      int begin = file.indexOf("${", from);
      if (begin == -1) {
        break;
      }
      begin += 2;  // skip "${"
      int end = file.indexOf("}", begin);
      // Without a closing brace, the search start advances one character per pass until no "${"
      // remains at or after it, which ends the loop.
      if (end == -1) {
        from += 1;  // search again one position further
        continue;
      }
      String name = file.substring(begin, end);
      String value = System.getenv(name);
      if (value != null) {
        file = file.replace("${" + name + "}", value);
        continue;
      }
      from = end + 1;
    }
    // Forward slashes become the platform separator before getCanonicalPath, which also collapses
    // "." and ".." segments.
    file = file.replace("/", File.separator);
    try {
      file = (new File(file)).getCanonicalPath();
    } catch (IOException e) {
      // Keep the non-canonical path
      Ignore.valueOf_any(e);
    }
    return file;
  }
  /**
   * Returns the part of the resolved path after its last separator. If there is no separator, the
   * original argument comes back unchanged.
   */
  public static String unqualifiedName(final String fileName) {
    String aname = FileManager.resolveName(fileName);
    int slash = IntMath.max(StringFunction.lastIndexOf(aname, "/"), StringFunction.lastIndexOf(aname, "\\"));
    if (slash == -1) {
      return fileName;
    }
    return StringFunction.substring(aname, slash + 1);
  }
}
