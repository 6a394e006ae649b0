/*
 * Stand-in for com.google.android.gms.fitness.FitnessOptions of Google Fit (play-services-fitness),
 * which the registry does not serve: the Fit data types an account is asked to grant, as a Google
 * Sign-In extension whose scopes are those the data types need.
 */
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FitnessOptions implements GoogleSignInOptionsExtension {

    private final Set<DataType> dataTypes;

    private FitnessOptions(Set<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    /**
     * The scopes come only from each data type's read scope; the library's builder takes an access
     * type with each data type and also asks write scopes for write access, which this one cannot.
     */
    @Override
    public List<Scope> getImpliedScopes() {
        Set<String> scopes = new LinkedHashSet<>();
        for (DataType dataType : dataTypes) {
            scopes.add(dataType.getReadScope());
        }
        List<Scope> result = new ArrayList<>();
        for (String scope : scopes) {
            result.add(new Scope(scope));
        }
        return result;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        ArrayList<String> names = new ArrayList<>();
        for (DataType dataType : dataTypes) {
            names.add(dataType.getName());
        }
        bundle.putStringArrayList("data_types", names);
        return bundle;
    }

    public static class Builder {
        private final Set<DataType> dataTypes = new LinkedHashSet<>();

        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(dataTypes);
        }
    }
}
