/*
 * Event describing a fight. Each getInstance call builds a new event and replaces the static
 * reference, so values from an earlier fight do not carry over. The setters write fight keys into
 * the event data and return this for chaining. The required-key list adds five fight fields to the
 * base keys.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerFight;
import org.cyritra.hdc.keys.FightKeys;

public class PlayerFightEvent extends BaseEvent implements IPlayerFight {
    private static PlayerFightEvent instance = null;
    private static String NAME = "playerfight";

    private PlayerFightEvent(Context context) {
        super(context, NAME);
    }

    /**
     * Despite the name, no instance is reused: every call starts from a fresh event.
     */
    public static synchronized PlayerFightEvent getInstance(Context context) {
        instance = new PlayerFightEvent(context);
        return instance;
    }

    @Override
    protected void addRequiredKeys() {
        super.addRequiredKeys();
        // These five keys join the base keys that the event requires.
        super.requireKeys(FightKeys.FIGHT_TYPE, FightKeys.FIGHT_MODE,
                FightKeys.FIGHT_MAP, FightKeys.FIGHT_MUSIC, FightKeys.FIGHT_LEVEL);
    }

    /**
     * Returns the same name passed to the base constructor.
     */
    @Override
    public String getEventName() {
        return NAME;
    }

    @Override
    public IPlayerFight setFightLevel(int fightLevel) {
        super.put(FightKeys.FIGHT_LEVEL, fightLevel);
        return this;
    }

    @Override
    public IPlayerFight setFightMap(String fightMap) {
        super.put(FightKeys.FIGHT_MAP, fightMap);
        return this;
    }

    @Override
    public IPlayerFight setFightMode(String fightMode) {
        super.put(FightKeys.FIGHT_MODE, fightMode);
        return this;
    }

    @Override
    public IPlayerFight setFightMusic(String fightMusic) {
        super.put(FightKeys.FIGHT_MUSIC, fightMusic);
        return this;
    }

    @Override
    public IPlayerFight setFightType(int fightType) {
        super.put(FightKeys.FIGHT_TYPE, fightType);
        return this;
    }
}
