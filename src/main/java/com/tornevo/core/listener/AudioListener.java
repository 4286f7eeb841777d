package com.tornevo.core.listener;

import com.tornevo.core.model.AudioModel;

import java.util.List;

/**
 * Audio list screen, fed by AudioViewModel.fetchAudioList.
 */
public interface AudioListener extends CommonListener {

    void setView(List<AudioModel> audioModels);

    void refresh();
}
