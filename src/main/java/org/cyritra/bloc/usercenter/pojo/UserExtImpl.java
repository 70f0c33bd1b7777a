/*
 * Singleton bean for a role's profile extras (avatar, team, medal counts, owned items, item
 * compositions and free-form extension pairs), all stored as string attributes on UserDataBean.
 * Lists and maps are serialized to text before being written, so a change is detected by comparing
 * the whole serialized string.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import java.util.List;

import org.cyritra.bloc.IItemCompose;
import org.cyritra.bloc.IUserExt;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.model.RUserExtModel;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserExtImpl extends UserDataBean implements IUserExt
{
    private static UserExtImpl instance = null;

    /**
     * Accumulates every setExtend pair across calls; its whole JSON text is what gets stored under
     * R_EXTEND.
     */
    protected JSONObject extend;

    public synchronized static UserExtImpl getInstance(Context ctx)
    {
        if (null == instance)
        {
            instance = new UserExtImpl(ctx);
        }

        return instance;
    }

    private UserExtImpl(Context ctx)
    {
        super(ctx);
        extend = new JSONObject();
    }
    
    @Override
    public String getReqMsg()
    {
        // Same role stamping as the data bean: a role change marks the bean dirty before the
        // cached request string is checked.
        String role = ((UserBaseImpl) UserCenter.userBase()).getRoleKey();
        super.putAttr(RUserExtModel.R_ROLE_KEY, role);
        return super.getReqMsg();
    }

    @Override
    protected String kit_getReqMsg()
    {
        return genPostMsg(RUserExtModel.R_ROLE_KEY,
                RUserExtModel.R_ROLE_AVATAR, RUserExtModel.R_TEAM_ID,
                RUserExtModel.R_TEAM_NAME, RUserExtModel.R_MEDAL_COUNT,
                RUserExtModel.R_ITEMS, RUserExtModel.R_ITEM_COMPOSES,
                RUserExtModel.R_EXTEND);
    }

    @Override
    protected String kit_getKey()
    {
        String key = "ext_sp_key"
                + ((UserBaseImpl) UserCenter.userBase()).getRoleKey();
        return key;
    }

    @Override
    public void setRoleAvatar(String avatar)
    {
        // The 20-character limit is checked only in debug builds. There a longer avatar is
        // rejected with a toast; otherwise it is stored as is.
        super.putAttr(RUserExtModel.R_ROLE_AVATAR, avatar, 20);
    }

    @Override
    public void setTeamId(String teamId)
    {
        super.putAttr(RUserExtModel.R_TEAM_ID, teamId, 45);
    }

    @Override
    public void setTeamName(String teamName)
    {
        super.putAttr(RUserExtModel.R_TEAM_NAME, teamName, 20);
    }

    @Override
    public void setMedalCount(int atkMVPCount, int defMVPCount, int luckyDogCount)
    {
        // Negative counts are clamped to zero before joining; for example, (-3, 5, 2) is stored as
        // "0,5,2".
        atkMVPCount = (atkMVPCount<0)?0:atkMVPCount;
        defMVPCount = (defMVPCount<0)?0:defMVPCount;
        luckyDogCount = (luckyDogCount<0)?0:luckyDogCount;
        String data = atkMVPCount + "," + defMVPCount + "," + luckyDogCount;
        super.putAttr(RUserExtModel.R_MEDAL_COUNT, data);
    }

    @Override
    public void setItems(List<Integer> items)
    {
        super.putAttr(RUserExtModel.R_ITEMS, Utils.list2String(items));
    }

    @Override
    public void setItemComposes(List<IItemCompose> itemComposes)
    {
        JSONArray arr = new JSONArray();
        for (IItemCompose compose : itemComposes)
        {
            // Each element must be an ItemComposeImpl, or the cast throws. Its JSON object goes
            // into the array and the array text is stored, so one changed composition rewrites the
            // whole attribute.
            arr.put(((ItemComposeImpl) compose).m_data);
        }

        super.putAttr(RUserExtModel.R_ITEM_COMPOSES, arr.toString());
    }

    @Override
    public void setExtend(String key, String value)
    {
        // A null key is ignored. In org.json a null value removes that key from extend, and the
        // re-serialized object replaces the stored attribute.
        if (null != key)
        {
            try
            {
                extend.put(key, value);
                super.putAttr(RUserExtModel.R_EXTEND, extend.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
