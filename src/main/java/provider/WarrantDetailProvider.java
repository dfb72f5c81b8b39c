package provider;

import androidx.annotation.NonNull;

import com.melritec.common.quoteCenter.entity.WarrantDetail;

/** Builds a warrant's quote detail for a counter, then fills it from the quote center. */
public interface WarrantDetailProvider {

    @NonNull
    WarrantDetail createWarrantDetail(@NonNull String counterId);

    @NonNull
    WarrantDetail enrichWarrantDetail(@NonNull WarrantDetail warrantDetail);
}
