/*
 * Holds a player's attributes in one JSON object and turns them into a signed, encrypted request
 * string that is rebuilt only when the data has changed. The typed putAttr overloads write a value
 * and bump a change counter only when it differs from the stored one. getReqMsg compares that
 * counter with the one seen at the last build and otherwise returns the cached string. genPostMsg,
 * helped by genHashMsg, signs the chosen fields and RSA-encrypts the whole JSON. The front of that
 * string is stored as a summary in SharedPreferences under a subclass key, and hasCached and
 * hasChanged compare the stored summary with the current one.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.IDataModel;
import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.RSAUtils;
import org.cyritra.bloc.usercenter.util.SignUtil;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserDataBean
{
    protected Context m_context;
    protected JSONObject m_data;
    private long dirtyCount; // 脏数据计数，用来优化重复计算
    private long syncedDirty;
    private String cachedSummary; // 已缓存在本地的数据摘要

    /**
     * Shared by every subclass, built once when the class loads and left null if key setup throws;
     * genPostMsg then yields null.
     */
    private static RSAUtils rsaUtils = null;

    private long lastDirty = -1; // 上次生成的请求字符串的dirty标记
    /**
     * Last result of kit_getReqMsg; it is valid while lastDirty equals dirtyCount.
     */
    private String cachedReqMsg = null;

    static {
        try
        {
            rsaUtils = new RSAUtils();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
    }

    protected UserDataBean(Context ctx) {
        m_context = ctx;
        m_data = new JSONObject();
        dirtyCount = 0;

        syncedDirty = -1;
        // Null means the summary has not yet been read from SharedPreferences; hasCached loads it
        // lazily.
        cachedSummary = null;
    }

    /**
     * Only warns with a toast on a type mismatch; the caller still goes on to read or write the
     * value.
     */
    private void checkType(IDataModel model, int type)
    {
        if (model.getType() != type) {
            UserCenter.toast(model.getTag() + " type not match");
        }
    }

    protected void putAttr(IDataModel model, int value) {
        checkType(model, IDataModel.TYPE_INT);
        try {
            // Integer.MIN_VALUE stands for a missing key, so a first write is stored and counted.
            // Rewriting an equal value leaves dirtyCount alone and keeps the cached request string
            // in use.
            int val = m_data.optInt(model.getTag(), Integer.MIN_VALUE);
            if (val != value) {
                m_data.put(model.getTag(), value);
                dirtyCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected int getAttr_int(IDataModel model, int defValue)
    {
        checkType(model, IDataModel.TYPE_INT);
        return m_data.optInt(model.getTag(), defValue);
    }

    protected long getAttr_Long(IDataModel model, long defValue)
    {
        checkType(model, IDataModel.TYPE_LONG);
        return m_data.optLong(model.getTag(), defValue);
    }

    protected void putAttr(IDataModel model, long value) {
        checkType(model, IDataModel.TYPE_LONG);
        try {
            long val = m_data.optLong(model.getTag(), Long.MIN_VALUE);
            if (val != value) {
                m_data.put(model.getTag(), value);
                dirtyCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putAttr(IDataModel model, String value) {
        putAttr(model, value, 0);
    }

    protected void putAttr(IDataModel model, String value, int maxLength)
    {
        checkType(model, IDataModel.TYPE_STRING);
        // The limit applies only when SDKConfig.DEBUG is set and maxLength is positive. In that
        // case an over-long value is dropped, not truncated, and nothing is marked dirty.
        if (maxLength > 0 && SDKConfig.DEBUG && value != null
            && value.length() > maxLength) {
            UserCenter.toast(model.getTag() + " too long(" + maxLength +")");
            return;
        }

        try {
            // A missing key reads as null, so the first write of a string always counts as a
            // change.
            String val = m_data.optString(model.getTag(), null);
            if (val == null || !val.equals(value)) {
                m_data.put(model.getTag(), value);
                dirtyCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将给定字段的值依次拼接到sb中，用于生成签名
     */
    protected void genHashMsg(StringBuilder sb, IDataModel... models)
            throws JSONException
    {
        // Values are appended in argument order with no separator, so the order passed in fixes
        // the signature; for example, level 5 followed by gold 100 gives "5100".
        for (IDataModel m : models)
        {
            if (m.getType() == IDataModel.TYPE_INT)
            {
                int val = m_data.optInt(m.getTag(), Integer.MIN_VALUE);
                if (val != Integer.MIN_VALUE)
                {
                    sb.append(val);
                    continue;
                }
            }
            else if (m.getType() == IDataModel.TYPE_LONG)
            {
                long val = m_data.optLong(m.getTag(), Long.MIN_VALUE);
                if (val != Long.MIN_VALUE)
                {
                    sb.append(val);
                    continue;
                }
            }
            else
            {
                String val = m_data.optString(m.getTag(), null);
                if (val != null)
                {
                    sb.append(val);
                    continue;
                }
            }

            // 输出提示信息
            if (m.isCore())
            {
                UserCenter.toast(m.getTag() + " is NULL");
            }

            // 尝试输出值
            Object obj = m_data.opt(m.getTag());
            // Reached only when the typed read found nothing. Any raw value under the tag still
            // enters the signature, and an absent one adds nothing.
            if (obj != null)
            {
                sb.append(obj);
            }
        }
    }

    /**
     * 生成请求字符串
     * 
     * @param models
     *            以这些字段生成sgin签名
     */
    protected String genPostMsg(IDataModel... models)
    {
        // Stays null when RSA setup failed or a JSON or cipher exception is caught, so callers
        // must handle a null result.
        String ret = null;

        try
        {
            if (null == rsaUtils)
            {
                UserCenter.toast("init failed");
            }
            else
            {
                String keymsg = "";
                {
                    StringBuilder sb = new StringBuilder();
                    // The field values are wrapped between fixed markers before hashing; for
                    // example, fields 5 and 100 give "Jar5100Attr".
                    sb.append("Jar");

                    // 生成数据的签名
                    genHashMsg(sb, models);

                    sb.append("Attr");

                    keymsg = sb.toString();
                }

                // The signature covers only the listed fields, while the encrypted body below
                // carries every key in m_data.
                String sign = SignUtil.encrypt("MD5", keymsg);

                // 生成数据的密文
                String userJson = m_data.toString();

                // 使用公钥对数据加密
                byte[] encodedData = rsaUtils.pubEncode(userJson.getBytes());

                // NO_WRAP keeps the Base64 text on one line. The signature is prefixed with no
                // separator, which is why kit_getCacheSummary can cut it off by position.
                String msg = new String(Base64.encode(encodedData, Base64.NO_WRAP));
                ret = sign + msg;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        } catch (BadPaddingException e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    protected long curDirty()
    {
        return dirtyCount;
    }

    protected boolean hasDirty(long dirty)
    {
        return dirty != dirtyCount;
    }
    
    public String getReqMsg()
    {
        // A fresh object has lastDirty -1 and dirtyCount 0, so the first call builds the string.
        // After two changing putAttr calls, dirtyCount 2 differs from lastDirty 0 and the string
        // is rebuilt. A null result is cached too, until the next change.
        if (hasDirty(lastDirty))
        {
            cachedReqMsg = kit_getReqMsg();
            lastDirty = curDirty();
        }
        
        return cachedReqMsg;
    }
    
    protected abstract String kit_getReqMsg();
    protected abstract String kit_getKey(); 

    protected String kit_getCacheSummary()
    {
        // No request message (the encryption failed) gives no summary.
        String reqMsg = getReqMsg();
        // The summary is the first 32 characters of the request string, which begins with the
        // signature from genPostMsg; the encrypted body follows it.
        return reqMsg == null ? null : reqMsg.substring(0, 32);
    }

    /**
     * 将当前数据摘要写入本地缓存
     */
    public boolean updateCache()
    {
        String key = kit_getKey();
        if(null == key)
            return false;
        
        String summary = kit_getCacheSummary();
        boolean result = ConfigUtil.writeConfig2SharedPreferences(m_context, key, summary);
        // Drops the in-memory copy so the next hasCached rereads what was just written instead of
        // the older summary.
        cachedSummary = null;
        return result;
    }
    
    public boolean hasChanged()
    {
        // True when nothing is stored, the stored summary is empty, or it differs from the current
        // summary. hasCached runs first and fills cachedSummary, and short-circuiting keeps the
        // later terms from reading it while it is still null.
        return !hasCached() || TextUtils.isEmpty(cachedSummary)
                || (!cachedSummary.equals(kit_getCacheSummary()));
    }

    public boolean hasCached()
    {
        if (null == cachedSummary)
        {
            String key = kit_getKey();
            if(null == key)
                return false;
            
            String str = ConfigUtil.readConfigFromSharedPreferences(m_context,
                    key);
            if (null == str)
            {
                // An empty string records that the lookup found nothing, so later calls skip
                // SharedPreferences until updateCache resets the field to null.
                cachedSummary = "";
            }
            else
            {
                cachedSummary = str;
            }
        }

        return cachedSummary.length() > 0 ? true : false;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "@" + m_data.toString();
    }
}
