/*
 * Stores Java-serialised objects as numbered chunk files under a cache folder on external storage
 * and reads them back. The base file name is the Base64 form of a fixed path string, and each
 * chunk appends _N. Chunks 0, 1 and 2 hold stations, tags and province groups, and the presence of
 * chunk 0 marks the cache as existing. Reading limits the deserialised classes to java.lang,
 * java.util, this app's package and primitive arrays.
 */
package tv.canli.turk.yeni.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

import tv.canli.turk.yeni.model.ProvinceGroup;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.model.Tag;

public class ObjectToFileUtil
{
    private static String file = "tv.canli.turk.yeni/canlitv_radio_data";
    /**
     * Computed once when the class loads and shared by writes and reads, so both sides derive the
     * same file names.
     */
    private static String filename = Base64.encodeToString(file.getBytes(), Base64.DEFAULT);

    /**
     * Writes object to the directory plus filename plus _chunk, replacing any existing file, and
     * returns that path. It returns null on any failure, including an object that cannot be
     * serialised.
     */
    public static String objectToFile(Object object, int chunk)
    {
        String directoryPath = getDirectory();
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        directoryPath = directoryPath + filename + "_" + chunk;
        File objFile = new File(directoryPath); //creating file object
        try {
            if (!objFile.createNewFile()) {
                objFile.delete();
                objFile.createNewFile();
            }
            //save object to file with ObjectOutputStream, closed even when writing fails
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(objFile))) {
                oos.writeObject(object); //save object
            }
        } catch (Exception e) {
            e.printStackTrace();
            directoryPath = null;
        }
        return directoryPath;
    }

    private static String getDirectory()
    {
        return Environment.getExternalStorageDirectory() + File.separator + "cache" + File.separator;
    }

    public static String getCachePath()
    {
        return getDirectory() + filename;
    }

    /**
     * Returns null when the file is missing or when any read, class check or deserialisation step
     * fails. Callers cast the result without a type check.
     */
    public static Object objectFromFile(String path)
    {
        File objFile = new File(path);
        Object obj = null;
        if (objFile.exists()) {
            try {
                try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(objFile))
                {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        // Every class named in the stream, including nested ones, goes through
                        // this check before it is loaded, so one disallowed type stops the whole
                        // read.
                        if (!isCacheClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
                        }
                        return super.resolveClass(desc);
                    }
                }) {
                    obj = ois.readObject(); //read object from stream, closed even when reading fails
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    private static boolean isCacheClass(String name)
    {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("tv.canli.turk.yeni.");
    }

    /**
     * Only chunk 0 is checked, so chunks 1 and 2 may still be missing, in which case their getters
     * return null.
     */
    public static boolean hasCache()
    {
        File file = new File(getCachePath() + "_0");
        return file.exists();
    }

    public static ArrayList<Station> getStations()
    {
        return (ArrayList<Station>) objectFromFile(getCachePath() + "_0");
    }

    public static ArrayList<Tag> getTags()
    {
        return (ArrayList<Tag>) objectFromFile(getCachePath() + "_1");
    }

    public static ArrayList<ProvinceGroup> getProvinceGroups()
    {
        return (ArrayList<ProvinceGroup>) objectFromFile(getCachePath() + "_2");
    }
}
