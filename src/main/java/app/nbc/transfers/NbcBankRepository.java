/*
 * Keeps NBC bank lists cached per history item type behind a lazily created shared instance, and
 * looks up a bank by participant code. loadBanks answers from the cache unless a reload is forced.
 * Otherwise it fetches through PaymentRepository on the io scheduler and returns to the main
 * thread. There it sorts the list by bank name, caches a non-empty result and hands the list, or
 * the error, to the caller's emitter. findBankByCode turns such a list into a Single of one bank
 * or an error Single.
 */
package app.nbc.transfers;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.banking.ops.PaymentRepository;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleError;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import ru.centrinvest.mobilebanking.R;

public class NbcBankRepository {
    public static NbcBankRepository instance;
    /**
     * Entries exist only for lists that were non-empty when loaded, so an empty result is fetched
     * again on the next call.
     */
    public HashMap<HistoryItem.ItemType, List<NBCBankListResponse.NBCBank>> banksByType = new HashMap<>();

    /**
     * The shared repository, created on first use.
     */
    public static NbcBankRepository getInstance() {
        if (instance == null) {
            instance = new NbcBankRepository();
        }
        return instance;
    }

    /**
     * banks must be a List of NBCBank. The scan compares participant codes with equals and returns
     * the first match, so duplicate codes resolve to the earliest bank in list order.
     */
    public static SingleSource findBankByCode(String str, Object banks) throws Exception {
        for (NBCBankListResponse.NBCBank nbcBank : (List<NBCBankListResponse.NBCBank>) banks) {
            if (nbcBank.getParticipantCode().equals(str)) {
                return Single.just(nbcBank);
            }
        }
        // With no match the result is an error Single carrying a localized message. It is built
        // the same way Single.error builds one, from a callable that always returns this
        // exception.
        Exception error = new Exception(App.instance.getString(R.string.nbc_transfer_to_bank_unavailable));
        ObjectHelper.requireNonNull(error, "exception is null");
        Callable callable = io.reactivex.internal.functions.Functions.justCallable(error);
        ObjectHelper.requireNonNull(callable, "errorSupplier is null");
        return new SingleError<>(callable);
    }

    /**
     * If the type is cached and z is false, the cached list goes to the emitter at once on the
     * calling thread. If z is true, the entry is dropped and a fresh fetch follows, with the
     * result delivered later.
     */
    public void loadBanks(HistoryItem.ItemType type, boolean z, SingleEmitter observer) throws Exception {
        if (this.banksByType.containsKey(type)) {
            if (!z) {
                ((SingleEmitter) observer).onSuccess((Object) this.banksByType.get(type));
                return;
            }
            this.banksByType.remove(type);
        }
        PaymentRepository api = PaymentRepository.getInstance();
        // The fetch runs on the io scheduler and its result arrives on the Android main thread, so
        // the sort, the cache write and the emitter call below all happen there.
        Single observable = Single.create((SingleOnSubscribe<Object>) emitter -> api.getNbcBankList(type, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Consumer consumer = (Consumer<List<NBCBankListResponse.NBCBank>>) list -> {
            if (!list.isEmpty()) {
                // The sort works in place by String.compareTo on bank names, which is
                // case-sensitive: "Zeta" sorts before "alpha". The same list object is cached and
                // emitted.
                Collections.sort(list, (nbcBank1, nbcBank2) -> nbcBank1.getBankName().compareTo(nbcBank2.getBankName()));
                this.banksByType.put(type, list);
            }
            ((SingleEmitter) observer).onSuccess(list);
        };
        // Fetch errors go straight to the emitter through ErrorConsumer and leave the cache
        // untouched.
        observable.subscribe(consumer, new ErrorConsumer(observer));
    }
}
