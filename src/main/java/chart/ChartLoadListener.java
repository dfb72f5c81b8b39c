package chart;

/** What an OpenGL chart tells its view: a point highlighted by touch, the highlight cancelled, statistics ready. */
public interface ChartLoadListener {
    void showHightLightInfo(int index, float highLightX);

    void cancelHighLight();

    void showStatisticResult();
}
