package listener;

/** A picker's data provider (PickerConfig.dataProvider): picker.PickerConfig holds it; nothing calls a member yet. */
public interface MarketConfigManager {
}
