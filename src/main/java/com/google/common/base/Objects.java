/*
 * Static helpers for null-tolerant equality and varargs hashing, plus a builder that renders an
 * object as ClassName{name=value, value}. toStringHelper starts a ToStringHelper from an object's
 * simple class name. Each add call links a new holder onto a singly linked list through addHolder.
 * toString then walks that list from the sentinel head in insertion order.
 */
package com.google.common.base;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class Objects
{
    /**
     * Returns true when both arguments are the same reference or both are null; otherwise it
     * delegates to a.equals(b). A null a with a non-null b yields false without calling b.equals.
     */
    @CheckReturnValue
    public static boolean equal(@Nullable Object a, @Nullable Object b)
    {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Combines element hashes in order through Arrays.hashCode, so hash("a", null) and hash(null,
     * "a") generally differ; a null array hashes to 0.
     */
    public static int hash(@Nullable Object ... objects)
    {
        return Arrays.hashCode(objects);
    }

    public static int hashCode(@Nullable Object ... objects)
    {
        return hash(objects);
    }

    @Deprecated
    public static ToStringHelper toStringHelper(Object self)
    {
        // Only the simple class name is used, so the output carries no package prefix.
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    @Deprecated
    public static final class ToStringHelper
    {
        private final String className;
        /**
         * Sentinel holder that never carries a value; real entries start at head.next, so
         * addHolder needs no empty-list case.
         */
        private final ValueHolder head;
        /**
         * Last holder in the list; it starts equal to head and advances with every add.
         */
        private ValueHolder tail;
        private boolean omitNullValues;

        private ToStringHelper(String className)
        {
            this.head = new ValueHolder();
            this.tail = head;
            this.omitNullValues = false;
            this.className = Preconditions.checkNotNull(className);
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            ToStringHelper.ValueHolder valueHolder = this.addHolder();
            valueHolder.value = value;
            // The name must be non-null, and checkNotNull throws otherwise.
            valueHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        public ToStringHelper add(@Nullable Object valueToStringify) {
            ToStringHelper.ValueHolder valueHolder = this.addHolder();
            valueHolder.value = valueToStringify;
            return this;
        }

        public ToStringHelper addValue(@Nullable Object value) {
            return this.add(value);
        }

        /**
         * The value is stored as its string form with no name, so add(true) renders as true
         * without a name= prefix.
         */
        public ToStringHelper add(boolean value) {
            return this.add(String.valueOf(value));
        }

        public ToStringHelper add(double value) {
            return this.add(String.valueOf(value));
        }

        @Override
        public String toString() {
            // The flag is read once, so the whole rendering applies a single setting.
            boolean omitNullValuesSnapshot = this.omitNullValues;
            String nextSeparator = "";
            StringBuilder builder = (new StringBuilder(32)).append(this.className).append('{');

            for(ToStringHelper.ValueHolder valueHolder = this.head.next; valueHolder != null; valueHolder = valueHolder.next) {
                if (!omitNullValuesSnapshot || valueHolder.value != null) {
                    builder.append(nextSeparator);
                    // The separator is emitted only before the second and later printed entries,
                    // so skipped nulls never leave a leading or doubled comma. For example,
                    // add("a", 1) then add(2) gives Name{a=1, 2}.
                    nextSeparator = ", ";
                    if (valueHolder.name != null) {
                        builder.append(valueHolder.name).append('=');
                    }

                    // StringBuilder.append(Object) writes a null value as null.
                    builder.append(valueHolder.value);
                }
            }

            return builder.append('}').toString();
        }

        private ValueHolder addHolder()
        {
            ValueHolder valueHolder = new ValueHolder();
            // Links the new holder after the current tail and then makes it the tail, which keeps
            // entries in insertion order.
            this.tail = this.tail.next = valueHolder;
            return valueHolder;
        }

        static final class ValueHolder
        {
            String name;
            Object value;
            com.google.common.base.Objects.ToStringHelper.ValueHolder next;

            ValueHolder() {
            }
        }
    }
}
