/*
 * Keeps a running geometric average by blending each new sample in log space. The new sample's
 * weight falls from 0.525 to about 0.095 over the first 21 samples and is fixed at 0.05 after
 * that. getValue returns -1.0 before the first sample.
 */
package com.jalrafen.stateprovider.connection;

class ExponentialGeometricAverage {
    private final double mDecayConstant;
    private final int mCutover;
    private double mValue;
    private int mCount;
    
    public ExponentialGeometricAverage () {
        mValue = -1.0;
        mDecayConstant = 0.05;
        mCutover = (int)Math.ceil(20.0);
    }
    
    /**
     * Samples must be positive, because the log of zero or of a negative value gives -Infinity or
     * NaN.
     */
    public final void addValue (final double value) {
        double retained = 1.0 - mDecayConstant;
        if (mCount > mCutover) {
            mValue = Math.exp(retained * Math.log(mValue) + mDecayConstant * Math.log(value));
        }
        else if (mCount > 0) {
            // Example: after 100 then 400, the second sample has weight 0.525, giving exp(0.475·ln
            // 100 + 0.525·ln 400), which is about 207.
            final double retainedScaled = retained * mCount / (mCount + 1.0);
            final double newScaled = 1.0 - retainedScaled;
            mValue = Math.exp(retainedScaled * Math.log(mValue) + newScaled * Math.log(value));
        }
        else {
            mValue = value;
        }
        ++mCount;
    }
    
    public final double getValue () {
        return mValue;
    }
}
