/*
 * A config section for one GUI button: material, display name, slots and lore, each with a default
 * and a getter and setter.
 */
package com.github.velvivel.model;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GuiButtonData extends OkaeriConfig {

    private String material = "BARRIER";
    private String displayName = "<red>Dummy Button";
    /**
     * Defaults to slot 0 in a mutable list, so it can be changed in place.
     */
    private List<Integer> slots = new ArrayList<>(Arrays.asList(0));
    private List<String> lore = new ArrayList<>();
}
