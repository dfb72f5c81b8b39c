package chartlistener;

/** Asks a chart view to load the data of a counter. */
public interface ChartRequestListener {
    void loadData(String counterId);
}
