/*
 * Shows the home tiles saved in shared preferences as a list, turning each tile into a number from
 * a fixed table and pairing it with the tile's name. The tiles are read as JSON under the
 * HOME_TILES key and parsed with Gson; a null or empty result shows a toast and leaves both lists
 * empty. The two lists are then handed to DeveloperAccessAdapter in matching order.
 */
package com.tornevo.core.fragment

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.tornevo.core.adapter.DeveloperAccessAdapter
import com.tornevo.core.databinding.FragmentDeveloperAccessContentLayoutBinding
import com.tornevo.core.model.GridModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DeveloperAccessContentFragment : CustomFragment() {

    private lateinit var binding: FragmentDeveloperAccessContentLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeveloperAccessContentLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Maps a tile's item ID to the value handed to DeveloperAccessAdapter
        val tilesMap: Map<Int, Int> = ArrayMap<Int, Int>().apply {
            // Keys are item IDs, not positions: for example, a tile with itemID 16 maps to 2 and
            // one with itemID 2 maps to 4, while an ID absent from the table, such as 8, is
            // dropped in the loop below.
            put(1, 1)
            put(16, 2)
            put(3, 3)
            put(2, 4)
            put(4, 5)
            put(7, 6)
            put(5, 7)
            put(6, 8)
            put(13, 9)
            put(11, 10)
            put(15, 11)
            put(12, 12)
            put(14, 13)
            put(10, 14)
            put(17, 15)
            put(30, 16)
            put(19, 17)
            put(28, 18)
            put(21, 19)
            put(26, 20)
            put(31, 21)
            put(33, 22)
            put(35, 23)
            put(39, 24)
            put(40, 25)
            put(42, 26)
            put(43, 27)
            put(45, 28)
        }

        // TypeToken keeps the generic List type at runtime, so Gson builds GridModel elements
        // instead of untyped maps.
        val type = object : TypeToken<List<GridModel?>>() {}.type

        val tileIndices: MutableList<Int> = mutableListOf()
        val names: MutableList<String?> = mutableListOf()
        // Gson returns null for the empty default, so a missing preference also ends in the toast
        // branch.
        val gridModels: List<GridModel>? = Gson().fromJson(sharedPreferences.getString("HOME_TILES", ""), type)
        if (gridModels.isNullOrEmpty()) Toast.makeText(context, "Empty Tiles", Toast.LENGTH_SHORT).show()
        else {
            for (model in gridModels) {
                // Tiles with unmapped IDs are skipped, and tileIndices and names are only added
                // together, so both lists stay the same length and in matching order.
                if (tilesMap.containsKey(model.itemID)) {
                    // The !! cannot throw here, because containsKey was checked on the same map
                    // just before.
                    tileIndices.add(tilesMap[model.itemID]!!)
                    names.add(model.name)
                }
            }
        }

        // An adapter is set in both branches, so when no tile matched the list is shown with no
        // rows.
        binding.tiles.layoutManager = LinearLayoutManager(context)
        binding.tiles.adapter = DeveloperAccessAdapter(tileIndices, names)
    }
}
