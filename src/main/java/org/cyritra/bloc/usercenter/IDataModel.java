/*
 * Describes one data field by its tag, by its value type (one of the TYPE_ constants) and by
 * whether it must be present.
 */
package org.cyritra.bloc.usercenter;

public interface IDataModel {
    /**
     * 标示数据中去对应下标值
     */
    String getTag();
    /**
     * 标示数据所对应的数据类型
     */
    int getType();
    /**
     * 判断是否必须要存在
     * @return true 表示必须存在
     * 	       false表示可以不存在
     */
    boolean isCore();
    
    public final static int TYPE_INT = 1;
    public final static int TYPE_LONG = 2;
    public final static int TYPE_STRING = 3;
    public final static int TYPE_TIMESTAMP = 4;
}
