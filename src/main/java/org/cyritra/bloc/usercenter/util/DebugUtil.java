/*
 * Debug helpers gated by SDKConfig flags. One swaps a module-control result for one parsed from
 * fixed JSON; the other shows values in a dialog on the tracked activity. With the flags off, both
 * return without side effects.
 */
package org.cyritra.bloc.usercenter.util;

import android.app.AlertDialog;

import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.json.JSONObject;

public class DebugUtil {

    /**
     * Only when both DEBUG and DEBUG_SDK_MODULE are set is the argument replaced. The replacement
     * has r_code 0, r_msg "SUCCESS", and keys base, match, tactic, role, fight and spread all set
     * to "1". If parsing throws, the original comes back.
     */
    public static ModuleControlResult debug_ModuleResult(ModuleControlResult myresult){
        if(SDKConfig.DEBUG && SDKConfig.DEBUG_SDK_MODULE) {
            try{

                JSONObject md = new JSONObject();
                md.put("base","1");
                md.put("match","1");
                md.put("tactic","1");
                md.put("role","1");
                md.put("fight","1");
                md.put("spread","1");

                JSONObject result = new JSONObject();
                result.put("r_msg", "SUCCESS");
                result.put("r_code",0);

                result.put("data",md);

                ModuleControlResult debugResult = new ModuleControlResult();
                debugResult.parseJson(result);
                myresult = debugResult;

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return myresult;
    }



    /**
     * Joins the non-null values with newlines for a dialog on UserCenterImpl's tracked activity.
     * Any failure in building or showing it is only logged.
     */
    public static void debug_ShowInfo(Object... values){

        if(SDKConfig.DEBUG) {
            try {
                StringBuilder sb = new StringBuilder();
                for(Object e : values) {
                    if (e != null) {
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append(e.toString());
                    }
                }
                AlertDialog.Builder builder =new AlertDialog.Builder(UserCenterImpl.getTrackActivity()) .setTitle( "上传信息为") .setMessage(sb );
                builder.show();
            } catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }

        }

    }


}
