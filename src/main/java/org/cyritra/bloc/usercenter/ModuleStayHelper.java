/*
 * Measures how long a module screen stays visible and reports it on destroy. onStart makes a
 * helper with the clock running. onPause adds the time since the last resume, and onResume
 * restarts the clock. onDestroy closes the last stretch and uploads the total in whole seconds
 * through UserCenterImpl when it exceeds 2 and a type is set.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

public class ModuleStayHelper {
    public static final String TYPE_MATCH = "match";
    public static final String TYPE_TACTIC = "tactic";
    public static final String TYPE_SPREAD = "spread";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_PRODUCE = "bbs";
    public static final String TYPE_PRODUCE_AWARD = "bbsaward";
    public static final String TYPE_PRODUCE_ZONE = "createzone";

    private Context m_context = null;
    ModuleStayHelper(Context context){
        m_context = context.getApplicationContext();
    }

    private String moduleType;
    private int moduleId;
    private long resumeTime;
    private long stayMillis;
    private String statExtra;

    public static ModuleStayHelper onStart(Context context, int moduleId, String type, String statExtra){
        ModuleStayHelper helper = new ModuleStayHelper(context);
        helper.moduleId = moduleId;
        helper.moduleType = type;
        helper.resumeTime = System.currentTimeMillis();
        helper.stayMillis = 0;
        helper.statExtra = statExtra;
        return helper;
    }

    public void onPause(){
        // resumeTime 0 means paused, so a repeated pause adds nothing.
        if( resumeTime > 0 ){
            long time = System.currentTimeMillis();
            // Each stretch since a resume is added, so time before a pause (chooser, camera) counts.
            stayMillis += time - resumeTime;
            resumeTime = 0;
        }
    }

    public void onResume(){
        if( resumeTime == 0 )
            resumeTime = System.currentTimeMillis();
    }

    public void onDestroy(){
        onPause();
        String type = moduleType;
        // Truncates to whole seconds: 2,999 ms gives 2, which is not reported, so at least 3
        // seconds must add up.
        long timeCount = this.stayMillis / 1000;
        // Clearing the type and the total makes a second onDestroy upload nothing.
        moduleType = null;
        stayMillis = 0;
        if( timeCount > 2 && type != null && type.length() > 0){
            UserCenterImpl impl = UserCenterImpl.getInstance();
            if( impl != null ){
                impl.task_uploadModuleStay( type, this.moduleId, timeCount, this.statExtra);
            }
        }
    }

}
