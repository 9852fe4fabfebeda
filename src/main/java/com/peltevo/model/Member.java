/*
 * Immutable pair of a name and a memo, both final and set only in the constructor.
 */
package com.peltevo.model;

public class Member {
    public final String memo;
    public final String name;

    public Member(String name, String memo) {
        this.name = name;
        this.memo = memo;
    }
}
