/*
 * Describes the layout of the zone auction-queue GUI as an Okaeri config section, with class-level
 * Lombok getters and setters for every field. Plain fields set the title, the row count and the
 * slot positions. Four button definitions carry a material, a name and lore, and two of them also
 * carry target slots. An instance initializer placed after the fields fills in the button
 * defaults, so it runs after the field initializers and every new instance starts with these
 * values.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;
import com.github.velvivel.model.GuiButtonData;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuctionQueueConfig extends OkaeriConfig {

    @Comment("GUI Layout Settings")
    private String title = "&6Auction List: &b<zone>";
    /**
     * Six rows of nine give slots 0 to 53.
     */
    private int rows = 6;
    private boolean customizable = true;
    
    @Comment("Auction Display Settings")
    private int activeAuctionSlot = 13;
    /**
     * Seven queue positions, 28 through 34, form the fourth row of a nine-wide grid without its
     * two edge slots, 27 and 35.
     */
    private List<Integer> queueSlots = Arrays.asList(28, 29, 30, 31, 32, 33, 34);
    
    @Comment("Customizable Display Elements")  
    private GuiButtonData activeAuctionDisplay = new GuiButtonData();
    private GuiButtonData queuedItemDisplay = new GuiButtonData();
    private GuiButtonData emptySlotDisplay = new GuiButtonData();
    private GuiButtonData fillEmptySlot = new GuiButtonData();
    
    {
        // Auction display configurations
        activeAuctionDisplay.setMaterial("GOLD_BLOCK");
        activeAuctionDisplay.setDisplayName("<gold>Active Auction");
        activeAuctionDisplay.setLore(Arrays.asList("<gray>Click to bid!"));
        // activeAuctionSlot is read when the instance is constructed, so this list holds 13, and
        // changing activeAuctionSlot later does not update this button's slots.
        activeAuctionDisplay.setSlots(Arrays.asList(activeAuctionSlot)); // Show at active auction slot
        
        queuedItemDisplay.setMaterial("PAPER");
        queuedItemDisplay.setDisplayName("<gray>Empty Queue Slot");
        queuedItemDisplay.setLore(Arrays.asList("<dark_gray>No item queued"));
        
        emptySlotDisplay.setMaterial("BARRIER");
        emptySlotDisplay.setDisplayName("<red>No Active Auction");
        emptySlotDisplay.setLore(Arrays.asList("<gray>No auction running"));
        // Both this button and the active auction display target slot 13.
        emptySlotDisplay.setSlots(Arrays.asList(activeAuctionSlot)); // Show when empty
        
        fillEmptySlot.setMaterial("GRAY_STAINED_GLASS_PANE");
        // A single space is used as the name rather than an empty string, so the filler panes show
        // a blank-looking title.
        fillEmptySlot.setDisplayName(" ");
        fillEmptySlot.setLore(Arrays.asList());
    }
}
