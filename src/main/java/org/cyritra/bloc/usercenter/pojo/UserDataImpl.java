/*
 * Singleton bean for a role's numeric progress data (levels, ranks, currencies, cup counts, kill
 * stats and weapon ids), built on UserDataBean. Each chainable setter writes one typed attribute,
 * so the shared change counter moves only on real changes. Before each request string is produced,
 * the current role key from UserCenter.userBase() is written into the data. Both the signed fields
 * and the SharedPreferences key depend on that role.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import org.cyritra.bloc.IUserData;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.model.RUserDataModel;

public class UserDataImpl extends UserDataBean implements IUserData
{
    /**
     * Created by the first getInstance call. Later calls return the same object and ignore their
     * Context, so the first Context is the one used for SharedPreferences.
     */
    private static UserDataImpl instance = null;

    public synchronized static UserDataImpl getInstance(Context ctx)
    {
        if (null == instance)
        {
            instance = new UserDataImpl(ctx);
        }

        return instance;
    }

    private UserDataImpl(Context ctx)
    {
        super(ctx);
    }
    
    @Override
    public String getReqMsg()
    {
        // Requires UserCenter.userBase() to be a UserBaseImpl, or the cast throws. Writing the
        // role key here makes a role switch count as a change, so the cached request string of the
        // previous role is not reused.
        String role = ((UserBaseImpl) UserCenter.userBase()).getRoleKey();
        super.putAttr(RUserDataModel.R_ROLE_KEY, role);
        return super.getReqMsg();
    }

    @Override
    public String kit_getReqMsg()
    {
        // These fields, in this order, are concatenated into the signature. Reordering or adding
        // one changes every signature, while the encrypted body still carries all stored
        // attributes.
        return super.genPostMsg(RUserDataModel.R_ROLE_KEY,
                RUserDataModel.R_LEVEL, RUserDataModel.R_LEVEL_EXP,
                RUserDataModel.R_VIP_LEVEL, RUserDataModel.R_VIP_SCORE,
                RUserDataModel.R_RANK_LEVEL, RUserDataModel.R_RANK_EXP,
                RUserDataModel.R_RANK_LEVEL2, RUserDataModel.R_RANK_EXP2,
                RUserDataModel.R_GOLD1, RUserDataModel.R_GOLD2,
                RUserDataModel.R_CUP_COUNT1, RUserDataModel.R_CUP_COUNT2,
                RUserDataModel.R_TOTAL_KILL, RUserDataModel.R_TOTAL_HEAD,
                RUserDataModel.R_AVG_KD, RUserDataModel.R_MAX_KD,
                RUserDataModel.R_MAX_CK, RUserDataModel.R_MAIN_WEAPON_ID,
                RUserDataModel.R_VICE_WEAPON_ID);
    }

    @Override
    public String kit_getKey()
    {
        // The role key is appended so each role keeps its own cached summary; for example, role
        // key "abc" gives "data_sp_keyabc".
        String key = "data_sp_key"
                + ((UserBaseImpl)UserCenter.userBase()).getRoleKey();
        return key;
    }

    @Override
    public IUserData setLevel(int level)
    {
        // Each setter returns this so calls can be chained, and a value equal to the stored one is
        // not counted as a change.
        super.putAttr(RUserDataModel.R_LEVEL, level);
        return this;
    }

    @Override
    public IUserData setLevelExp(long exp)
    {
        super.putAttr(RUserDataModel.R_LEVEL_EXP, exp);
        return this;
    }

    @Override
    public IUserData setVipLevel(int level)
    {
        super.putAttr(RUserDataModel.R_VIP_LEVEL, level);
        return this;
    }

    @Override
    public IUserData setVipScore(long score)
    {
        super.putAttr(RUserDataModel.R_VIP_SCORE, score);
        return this;
    }

    @Override
    public IUserData setRankLevel(int level)
    {
        super.putAttr(RUserDataModel.R_RANK_LEVEL, level);
        return this;
    }

    @Override
    public IUserData setRankExp(long exp)
    {
        super.putAttr(RUserDataModel.R_RANK_EXP, exp);
        return this;
    }
    
    @Override
    public IUserData setRankLevel2(int level)
    {
        super.putAttr(RUserDataModel.R_RANK_LEVEL2, level);
        return this;
    }

    @Override
    public IUserData setRankExp2(long exp)
    {
        super.putAttr(RUserDataModel.R_RANK_EXP2, exp);
        return this;
    }

    @Override
    public IUserData setGold1(long gold)
    {
        super.putAttr(RUserDataModel.R_GOLD1, gold);
        return this;
    }

    @Override
    public IUserData setGold2(long gold)
    {
        super.putAttr(RUserDataModel.R_GOLD2, gold);
        return this;
    }

    @Override
    public IUserData setCupCount1(int count)
    {
        super.putAttr(RUserDataModel.R_CUP_COUNT1, count);
        return this;
    }

    @Override
    public IUserData setCupCount2(int count)
    {
        super.putAttr(RUserDataModel.R_CUP_COUNT2, count);
        return this;
    }

    @Override
    public IUserData setKillData(int totalKill, int head, float avgKd,
            float maxKd, int maxKill_CK)
    {
        super.putAttr(RUserDataModel.R_TOTAL_KILL, totalKill);
        super.putAttr(RUserDataModel.R_TOTAL_HEAD, head);
        // KD ratios are stored as int, truncated toward zero by the cast: 2.7 becomes 2 and -1.5
        // becomes -1. A change within the same whole number therefore marks nothing dirty.
        super.putAttr(RUserDataModel.R_AVG_KD, (int)avgKd);
        super.putAttr(RUserDataModel.R_MAX_KD, (int)maxKd);
        super.putAttr(RUserDataModel.R_MAX_CK, maxKill_CK);
        return this;
    }

    @Override
    public IUserData setMainWeaponId(int weaponId)
    {
        super.putAttr(RUserDataModel.R_MAIN_WEAPON_ID, weaponId);
        return this;
    }

    @Override
    public IUserData setViceWeaponId(int weaponId)
    {
        super.putAttr(RUserDataModel.R_VICE_WEAPON_ID, weaponId);
        return this;
    }
}
