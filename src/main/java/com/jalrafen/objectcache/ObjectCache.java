package com.jalrafen.objectcache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of JSON entries, one file per key in its own folder. Each entry keeps its value
 * with the time it was put and how long it lives. Opening the folder with another version empties
 * it, and the folder is kept under its size limit by dropping the oldest files.
 */
public class ObjectCache {

  private static final String VERSION_FILE = "cache.version";
  private static final String CREATED_AT = "createdAt";
  private static final String EXPIRY = "expiry";

  private final File directory;
  private final long maxSize;
  private final Gson gson = new Gson();

  private ObjectCache(File directory, long maxSize) {
    this.directory = directory;
    this.maxSize = maxSize;
  }

  public static synchronized ObjectCache open(File parent, String folder, int version, long maxSize) {
    File directory = new File(parent, folder);
    directory.mkdirs();
    File versionFile = new File(directory, VERSION_FILE);
    String current = String.valueOf(version);
    String stored = null;
    try {
      if (versionFile.exists()) {
        stored = new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8);
      }
      if (!current.equals(stored)) {
        File[] files = directory.listFiles();
        if (files != null) {
          for (File file : files) {
            file.delete();
          }
        }
        Files.write(versionFile.toPath(), current.getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      // The cache still works; a version that could not be written empties it on the next open.
    }
    return new ObjectCache(directory, maxSize);
  }

  /**
   * Stores value as JSON, living expiry milliseconds from now.
   */
  public synchronized void put(String key, Object value, long expiry) {
    Entry entry = new Entry(expiry, value);
    JsonObject json = new JsonObject();
    json.addProperty(CREATED_AT, entry.createdAt);
    json.addProperty(EXPIRY, entry.expiry);
    json.add(Entry.VALUE, gson.toJsonTree(value));
    try {
      Files.write(fileFor(key).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      return;
    }
    trimToSize();
  }

  /**
   * The value under key read as type, or null when there is none or it has expired.
   */
  public synchronized <T> T get(String key, Class<T> type) {
    JsonObject json = read(key);
    if (json == null || toEntry(json).isExpired()) {
      return null;
    }
    return gson.fromJson(json.get(Entry.VALUE), type);
  }

  /**
   * Null when nothing is stored under key, else whether the stored entry has expired.
   */
  public synchronized Boolean isExpired(String key) {
    JsonObject json = read(key);
    return json == null ? null : toEntry(json).isExpired();
  }

  public synchronized void remove(String key) {
    fileFor(key).delete();
  }

  private Entry toEntry(JsonObject json) {
    Entry entry = new Entry(json.get(EXPIRY).getAsLong(), null);
    entry.createdAt = json.get(CREATED_AT).getAsLong();
    return entry;
  }

  private JsonObject read(String key) {
    if (key == null) {
      return null;
    }
    File file = fileFor(key);
    if (!file.exists()) {
      return null;
    }
    try {
      return JsonParser.parseString(
          new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (IOException | RuntimeException e) {
      file.delete();
      return null;
    }
  }

  private File fileFor(String key) {
    try {
      return new File(directory, URLEncoder.encode(key, "UTF-8") + ".json");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private void trimToSize() {
    File[] files = directory.listFiles((dir, name) -> name.endsWith(".json"));
    if (files == null) {
      return;
    }
    long total = 0;
    for (File file : files) {
      total += file.length();
    }
    Arrays.sort(files, Comparator.comparingLong(File::lastModified));
    for (int i = 0; i < files.length && total > maxSize; i++) {
      total -= files[i].length();
      files[i].delete();
    }
  }
}
