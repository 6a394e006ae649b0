/*
 * Passes a React Native Callback result to native code linked through HybridData. invoke looks
 * only at the first argument, normalizes it to a few types and hands it to nativeCallBack. Integer
 * and Float become double, Boolean and String pass through as they are, and List or Map subtypes
 * pass unchanged. Any other type, or a missing or null first argument, sends null.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Callback;

import java.util.List;
import java.util.Map;

@DoNotStrip
public class JsiCallback
        implements Callback
{

    /**
     * Holds the HybridData given to the constructor, which links this object to its native
     * counterpart. DoNotStrip keeps it through shrinking.
     */
    @DoNotStrip
    private final HybridData mHybridData;

    @DoNotStrip
    public JsiCallback(HybridData hybridData)
    {
        this.mHybridData = hybridData;
    }

    private native void nativeCallBack(Object res);

    @Override
    public final void invoke(Object... args)
    {
        Object _res = null;
        if (args != null && args.length != 0 && args[0] != null)
        {
            Class c = args[0].getClass();
            if (c == Boolean.class)
            {
                _res = ((Boolean)args[0]).booleanValue();
            }
            else if (c == Integer.class)
            {
                // For example, invoke(3) sends 3.0, so numbers always reach native code as doubles
                // whatever their boxed type.
                _res = ((Integer)args[0]).doubleValue();
            }
            else if (c == Double.class)
            {
                _res = ((Double)args[0]).doubleValue();
            }
            else if (c == Float.class)
            {
                _res = ((Float)args[0]).doubleValue();
            }
            else if (c == String.class)
            {
                _res = args[0].toString();
            }
            else if (List.class.isAssignableFrom(c))
            {
                _res = (List)args[0];
            }
            else if (Map.class.isAssignableFrom(c))
            {
                _res = (Map) args[0];
            }
        }
        nativeCallBack(_res);
    }
}
