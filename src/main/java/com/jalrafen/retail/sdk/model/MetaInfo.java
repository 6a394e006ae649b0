/*
 * Serializable holder for a response's code, error details and tokens; equality and hashing use
 * only the code and error detail, so two instances with different tokens still compare equal.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class MetaInfo implements Serializable {
	private static final long	serialVersionUID	= 2846248450379366323L;
	
	private Number	code;
	private String errorDetail;
	private String errorType;
	private String token;
	private String xsrfToken;
    private String requestId;    
    
    /**
     * @return 0 if no code was set 
     */
    public final Number getCode() {
	    // A null code reads as Integer 0, so callers never see null here.
	    return code == null ? Integer.valueOf(0) : code;
    }

    public final Number getStatusCode() {
        return getCode();
    }
    
    @Override
    public final boolean equals(final Object obj) {
    	if (obj == null) {
    		return false;
    	}
    	
    	if(!(obj instanceof MetaInfo)) {
    		return false;
    	}
    	
    	MetaInfo other = (MetaInfo) obj;
        // Compares the raw code field, not getCode(): a null code and an Integer 0 code differ
        // here although both getters return 0, and an Integer 200 and a Long 200 also differ.
        return Objects.equal(this.code, other.code) &&
        	   Objects.equal(this.errorDetail, other.errorDetail);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects hash alike.
        return Arrays.hashCode(new Object[] {this.code, this.errorDetail});
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
        	.addValue(this.code)
        	.addValue(this.token)
        	.addValue(this.xsrfToken)
        	.addValue(this.errorType)
            .addValue(this.errorDetail)
            .toString();
    }

	public final String getErrorDetail() {
		return this.errorDetail;
	}

	public final String getErrorType() {
		return this.errorType;
	}

	public final String getToken() {
		return this.token;
	}

	public final String getXsrfToken() {
		return this.xsrfToken;
	}

	/**
     * @param errorDetail
     *            the errorDetail to set
     */
    public final void setErrorDetail(final String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
