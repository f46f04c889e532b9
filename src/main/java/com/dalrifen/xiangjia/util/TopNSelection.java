/*
 * Builds an SQL WHERE fragment that keeps, for each group, the rows with the N largest values of a
 * field.
 */
package com.dalrifen.xiangjia.util;

/**获得每个分组最新N张中的selection语句
 */
public class TopNSelection {

    public static String buildTopNSelection(String table, String groupField, String topnField, int topN, String timeFilter){
        // A row passes when fewer than topN rows in its group have a larger value. With table t,
        // group g, field f and topN 3 it reads ((select count(*) from t as temp where temp.g = t.g
        // and temp.f > t.f) < 3). All rows tied at the cutoff pass.
        String topNumEachGroupSelection = "((" +
                " select count(*) from " + table + " as temp" + " " +
                "where " +
                "temp." + groupField + " = " + table + "." + groupField + " and " +
                "temp." + topnField + " > " + table + "." + topnField + " ) < " + topN + ")";
        Logger.debug("topNumEachGroupSelection", "selection: " + topNumEachGroupSelection);
        return topNumEachGroupSelection;
    }
}
