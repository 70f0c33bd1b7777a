/*
 * Maps resource ids compiled into the library's R class to the ids the running app actually
 * assigns, by looking each one up again by name. One process-wide instance is built on the first
 * call to instance. It reflects over R's nested classes once and records each int field's value,
 * type and name. ID then resolves an id through Resources.getIdentifier and caches the answer. The
 * kit_ helpers call ID before findViewById.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.cyritra.bloc.usercenter.R;

/**
 * 资源工具类
 *  对R文件获取值进行初始化，节约业务代码
 */
public class JResUtil {

    /**
     * Built by the first instance call; Contexts passed in later calls are ignored.
     */
    private static JResUtil sInstance = null;
    Context mContext;
    Resources resources;
    String packageName;

    private JResUtil(Context ctx, Class rClazz, Class... managedRIds) {
        mContext = ctx.getApplicationContext();
        resources = ctx.getResources();
        packageName = ctx.getPackageName();
        idToEntry = new HashMap<Integer, ResourceEntry>();
        idCache = new HashMap<Integer, Integer>();

        if (managedRIds != null) {
            registerResourceIds(managedRIds);
        }

        Class[] rClasses = rClazz.getClasses();
        registerResourceIds(rClasses);
    }

    /**
     * Records each int field as value -> (class simple name, field name). For example,
     * R.string.foo gives the tag "string", which is the type name getIdentifier expects. int[]
     * fields such as styleable arrays are skipped, and a value already present is overwritten by
     * the class registered later.
     */
    private void registerResourceIds(Class... managedRIds) {
        for (Class clazz : managedRIds) {
            String tag = clazz.getSimpleName();
            if (tag.contains("R$")) {
                tag = tag.substring("R$".length());
            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == int.class) {
                    field.setAccessible(true);
                    try {
                        Integer id = (Integer) field.get(clazz);
                        ResourceEntry entry = new ResourceEntry(tag, id, field.getName());
                        idToEntry.put(id, entry);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized static JResUtil instance(Context ctx) {
        if (sInstance == null) {
            sInstance = new JResUtil(ctx, R.class,
                    R.id.class, R.string.class, R.drawable.class,
                    R.layout.class, R.color.class, R.style.class,
                    R.attr.class, R.styleable.class);
        }
        return sInstance;
    }

    static final class ResourceEntry {
        String tag;
        int resId;
        String name;

        public ResourceEntry(String tag, int resId, String name) {
            this.tag = tag;
            this.resId = resId;
            this.name = name;
        }
    }

    HashMap<Integer, ResourceEntry> idToEntry;
    HashMap<Integer, Integer> idCache;

    /**
     * Checks the cache first. On a miss, a known id is resolved by name in this app's package and
     * the result is cached, including 0 when getIdentifier finds nothing. An unknown id is
     * returned as it is and is not cached.
     */
    public synchronized int ID(int packedId) {
        Integer real = idCache.get(packedId);
        if (real == null) {
            ResourceEntry entry = idToEntry.get(packedId);
            if (entry != null) {
                real = resources.getIdentifier(entry.name, entry.tag, packageName);
                idCache.put(packedId, real);
            } else {
                real = packedId;
            }
        }
        return real;
    }

    /**
     * Ids that resolve to no view under rootView are skipped rather than failing.
     */
    public void kit_viewGone(View rootView, int... rid) {
        for (int packedId : rid) {
            int id = ID(packedId);
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void kit_setOnClickListener(View rootView, View.OnClickListener l, int... rid) {
        for (int packedId : rid) {
            int id = ID(packedId);
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(l);
            }
        }
    }

}
