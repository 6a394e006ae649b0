package com.google.common.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectsTest {

    @Test
    public void toStringHelperNamesTheClass() {
        assertEquals("ObjectsTest{a=1}", Objects.toStringHelper(this).add("a", 1).toString());
    }
}
