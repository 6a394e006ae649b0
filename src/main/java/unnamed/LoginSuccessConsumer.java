package unnamed;

import android.content.Context;
import android.location.Address;

import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Kind 6 (a Function over an Installation): sends it to Magasin when it differs from the
 * server's copy. Kind 9 (a Consumer of geocoded addresses): stores the first one as the
 * MetaDataHelper's city, state, country and pin code.
 */
public final class LoginSuccessConsumer implements Function, Consumer {
    public final int kind;
    public final Object target;
    public final Object arg;

    public LoginSuccessConsumer(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object value) {
        Magasin magasin = (Magasin) this.target;
        Installation installation = (Installation) value;
        return Completable.fromAction(() -> Magasin.replaceInstallation(magasin, magasin.getInstallation(), installation));
    }

    @Override // io.reactivex.functions.Consumer
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        ((MetaDataHelper) this.target).updateAddress((Context) this.arg, (List<Address>) value);
    }
}
