/*
 * Reads manifest meta-data, keeps encrypted string settings in one private SharedPreferences file,
 * reads and writes small files under external storage, and checks permissions granted to the app.
 * Preference values pass through EncryptUtil.encrypt/decrypt keyed by the entry name, so a value
 * reads back only under the name it was written with. The preference and file read/write methods
 * are static synchronized, or delegate to one that is, so they lock on the class. Failures are
 * logged and come back as false or null rather than being thrown.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyritra.bloc.usercenter.general.Constants;

public class ConfigUtil {


    public final static String TAG = "UCSDK";

    /**
     * Returns null when the key is absent from the manifest meta-data or when the lookup throws.
     */
    public static String get_metaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            Log.d(TAG, "read " + key + " error!");
            e.printStackTrace();
        }
        return value;
    }






    /**
     * Every preference entry lives in one private file named by TAG.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * A non-null value is stored encrypted, with the entry name as key. A null value removes the
     * entry, and returns false if there was nothing to remove. The result is what commit()
     * returned.
     */
    public static synchronized boolean writeConfig2SharedPreferences(Context context,
                                                                     String name, String value) {
        boolean success = false;
        try {
            SharedPreferences sp = getSharedPreferences(context);
            if (value != null) {
                success = sp.edit().putString(name, EncryptUtil.encrypt(value,name)).commit();
            } else if (sp.contains(name)) {
                success = sp.edit().remove(name)
                        .commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns null when the entry is missing, when its tag does not verify for this name, or on
     * any exception.
     */
    public static synchronized String readConfigFromSharedPreferences(Context context,
                                                                      String name) {
        String value = null;
        try{
            SharedPreferences sp = getSharedPreferences(context);
            value = sp.getString(name, null);
            if(null!=value){
                value = EncryptUtil.decrypt(value, name);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return value;


    }
    private static final String sdPathConfig = Constants.SD_PATH_CONFIG;

    /**
     * Targets Constants.SD_PATH_CONFIG under the external storage root.
     */
    public static boolean writeConfig2SDCard(Context context, String name,
                                             String conent) {
        return writeConfig2SDCard(context, sdPathConfig, name, conent);
    }

    /**
     * The text is written as given, in the platform default charset, replacing earlier contents;
     * no hashing or encryption happens here. For readConfigFromSDCard to find and decode it, the
     * caller must pass MD5Encode of the name's bytes as name and EncryptUtil.encrypt(content,
     * name) as content.
     */
    public static synchronized boolean writeConfig2SDCard(Context context,
                                                          String dir, String name, String conent){
        boolean success = false;
        //判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage, nothing is touched and false is returned.
        if(Environment.MEDIA_MOUNTED.equals(storageState)){
            File file = Environment.getExternalStorageDirectory();//(取得SD卡文件路径)

            File savefile = new File(file, dir);
            if (!savefile.exists()) {
                savefile.mkdirs();
            }
            file = new File(savefile, name);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null content still leaves an empty file behind, but returns false.
            if (conent != null) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(conent.getBytes());
                    } finally {
                        out.close();
                    }
                    success = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("fsdafdssda","sfdafd sdafsf "+e.getMessage());
                }
            }
        }
        return success;
    }


    public static String readConfigFromSDCard(Context context, String name){
        return readConfigFromSDCard(context,sdPathConfig,name);
    }

    public static  synchronized String readConfigFromSDCard(Context context, String dir, String name){

        File savefile = new File(Environment.getExternalStorageDirectory(), dir);
        // The file is looked up by the uppercase MD5 hex of the name's bytes, not by the name
        // itself.
        File myfile = new File(savefile, EncryptUtil.MD5Encode(name.getBytes()));

        String value = null;
        // Files of 2,097,152 bytes (2 MB) or more are skipped and give null, which also bounds the
        // buffer allocated below.
        if (myfile.exists() && myfile.isFile() && myfile.canRead() && myfile.length()<1024*1024*2) {
            try {
                byte[] in = new byte[(int) myfile.length()];
                InputStream instream = new FileInputStream(myfile);
                byte[] input = null;

                int len;
                try {
                    // Only one read is made. If it returns fewer bytes than the file length, only
                    // the bytes read are kept.
                    len = instream.read(in, 0, in.length);
                } finally {
                    instream.close();
                }
                if(len!=in.length) {
                    input = new byte[len];
                    System.arraycopy(in, 0, input, 0, len);
                } else{
                    input=in;
                }
                // Decryption uses the plain name as key, so content tagged under another key gives
                // null.
                value = EncryptUtil.decrypt(new String(input), name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }




    /**
     * True only when the permission is granted to this app's own package; exceptions count as not
     * granted.
     */
    public static boolean checkPermission(Context context, String permission) {
       try {
           PackageManager packageManager = context.getPackageManager();
           if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
               return true;
       }catch (Exception e){
           e.printStackTrace();
       }
        return false;
    }

    public static boolean checkPermission_SendSMS(Context context){
        return checkPermission(context, "android.permission.SEND_SMS");
    }
    public static boolean checkPermission_ReceiveSMS(Context context){
        return checkPermission(context, "android.permission.RECEIVE_SMS");
    }

    /**
     * Returns the parsed value, or defaultValue when str is null or not a valid int; for example,
     * ("12x", 5) gives 5.
     */
    public static int str2int(String str, int defaultValue){
        if(str!=null) {
            try {
                defaultValue = Integer.parseInt(str);
            } catch (Exception x){

            }
        }
        return defaultValue;
    }

}
