// Stand-in for xUtils 2 WhereBuilder (not served by any registry): one condition "column op ?"; DbUtils binds the value as a
// parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getColumn() {
        return column;
    }

    public String getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }
}
