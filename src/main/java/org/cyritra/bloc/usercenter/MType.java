/*
 * Names nine module kinds, each mapped to the lowercase key that mark() returns, such as K_SHOP to
 * "shop".
 */
package org.cyritra.bloc.usercenter;

public enum MType {
    K_MATCH("match"), K_TACTIC("tactic"),K_ROLE("role"), K_FIGHT("fight"), K_SPREAD("spread"), K_SHOP("shop"),K_BBS("bbs"),K_BBSAWARD("bbsaward"),K_CREATEZONE("createzone");
    String type;
    private MType(String type){
        this.type = type;
    }

    public String mark(){
        return type;
    }
}
