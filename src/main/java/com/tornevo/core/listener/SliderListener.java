package com.tornevo.core.listener;

/**
 * Home sliders cached; read them with DashboardViewModel.getSliderData.
 */
public interface SliderListener extends CommonListener {

    void setSlider();
}
