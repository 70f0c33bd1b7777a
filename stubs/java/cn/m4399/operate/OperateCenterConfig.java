/* Stand-in for 4399's sign-in and billing SDK: only the members the channel adapter calls, plus the player's own actions in the channel's screens as plain methods. */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE
    }

    public enum PopWinPosition {
        POS_LEFT
    }

    private final int orientation;
    private final String gameKey;

    private OperateCenterConfig(Builder builder) {
        orientation = builder.orientation;
        gameKey = builder.gameKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getGameKey() {
        return gameKey;
    }

    public static class Builder {
        private int orientation;
        private String gameKey;

        public Builder(Context context) {
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public OperateCenterConfig build() {
            return new OperateCenterConfig(this);
        }
    }
}
