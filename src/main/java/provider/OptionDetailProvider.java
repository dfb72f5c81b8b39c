package provider;

import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;

/** Builds an option's quote detail for a counter. */
public interface OptionDetailProvider {

    OptionDetailResponse createOptionDetail(String counterId);

    OptionDetailResponse normalizeOptionDetail(OptionDetailResponse optionDetail);
}
