// Replacement for LitePal 1.x (org.litepal.crud): the where/order/limit query.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike LitePal, this stub has no select, offset, count or findLast.
 */
public class ClusterQuery {
    String selection;
    String[] args;
    String orderBy;
    String limit;

    public ClusterQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, selection, args, orderBy, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, selection, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
