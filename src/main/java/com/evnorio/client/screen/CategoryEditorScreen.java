/*
 * Client screen for editing one category's item entries (item, count, chance) and the category's
 * refill time. It never changes the entries itself: every edit, whether from a row button, the
 * inline box or an inventory click, goes to the server as a CategoryEditorActionPacket, and the
 * displayed list changes only when updateEntries delivers new data. Entries are shown five per
 * page, and currentPage turns row positions into list indices, so updateButtonVisibility has to
 * run again whenever the list or the page changes. A single shared EditBox serves count, chance
 * and refill-time edits, with editMode and editingEntryIndex recording what it holds; commitEdit
 * clamps and sends the value, and hideEditor resets all three. The mouse, key, character and
 * scroll handlers send input to the box first while it is open.
 */
package com.evnorio.client.screen;

import com.evnorio.menu.CategoryEditorMenu;
import com.evnorio.network.CategoryEditorActionPacket;
import com.evnorio.network.ModNetworking;
import com.evnorio.network.SyncCategoryEditorPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Category Editor GUI with items on top (5 with pagination), player inventory on bottom
 */
public class CategoryEditorScreen extends AbstractContainerScreen<CategoryEditorMenu> {
    private static final int ENTRIES_PER_PAGE = 5;
    private static final int ENTRY_HEIGHT = 22;
    private static final int HEADER_HEIGHT = 18;
    private static final int ENTRIES_TOP = HEADER_HEIGHT;
    private static final int ENTRIES_BOTTOM = ENTRIES_TOP + ENTRIES_PER_PAGE * ENTRY_HEIGHT; // 128
    private static final int PAGINATION_Y = ENTRIES_BOTTOM + 4; // 132
    private static final int INV_LABEL_Y = PAGINATION_Y + 22; // 154
    private static final int INV_TOP = INV_LABEL_Y + 12; // 166
    private static final int HOTBAR_TOP = INV_TOP + 3 * 18 + 4; // 224
    
    /**
     * Total panel height; it leaves room below the hotbar row that starts at 224 and is 18 pixels
     * tall (224 + 18 = 242).
     */
    private static final int GUI_HEIGHT = 248;
    
    // Colors
    private static final int COLOR_BG = 0xFFC6C6C6;
    private static final int COLOR_HEADER = 0xFF404040;
    private static final int COLOR_ROW_EVEN = 0xFFD0D0D0;
    private static final int COLOR_ROW_ODD = 0xFFBBBBBB;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    
    private static final int COLOR_TEXT = 0xFF000000;
    private static final int COLOR_HEADER_TEXT = 0xFFFFFFFF;
    private static final int COLOR_LABEL = 0xFF404040;


    /**
     * Latest snapshot from the server; the indices sent in action packets are positions in this
     * list, so they are only meaningful against the list the server sent.
     */
    private List<SyncCategoryEditorPacket.EntryData> entries = new ArrayList<>();
    /**
     * Seconds, as shown in the header text "Refill: Ns".
     */
    private int refillTime = 0;
    /**
     * Zero-based page; row i on page p shows entry p * 5 + i.
     */
    private int currentPage = 0;

    // Per-row buttons: [+ chance] [- chance] [+ count] [- count] [x delete]
    private final Button[] chancePlusButtons = new Button[ENTRIES_PER_PAGE];
    private final Button[] chanceMinusButtons = new Button[ENTRIES_PER_PAGE];
    private final Button[] countPlusButtons = new Button[ENTRIES_PER_PAGE];
    private final Button[] countMinusButtons = new Button[ENTRIES_PER_PAGE];
    private final Button[] deleteButtons = new Button[ENTRIES_PER_PAGE];
    private Button prevPageButton;
    private Button nextPageButton;

    // Inline editor
    private EditBox editBox;
    /**
     * -1 whenever the box is not editing an entry, which includes refill-time editing.
     */
    private int editingEntryIndex = -1;
    private enum EditMode { NONE, CHANCE, COUNT, REFILL_TIME }
    /**
     * Decides which value commitEdit parses and which drawn value the background pass hides under
     * the box.
     */
    private EditMode editMode = EditMode.NONE;

    public CategoryEditorScreen(CategoryEditorMenu menu, Inventory playerInventory, Component title) {
        // The title argument is not used; the screen always passes the fixed text "Category
        // Editor".
        super(menu, playerInventory, Component.m_237113_("Category Editor"));
        // Width 256 fits the widest control: the delete button starts at x + 234 and is 16 wide,
        // ending at x + 250.
        this.f_97726_ = 256;
        this.f_97727_ = GUI_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Every widget position is this origin plus a fixed offset, so the buttons have to be
        // rebuilt whenever the origin changes.
        int gx = this.f_97735_;
        int gy = this.f_97736_;
        
        // Per-row buttons for each entry slot
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int rowY = gy + ENTRIES_TOP + i * ENTRY_HEIGHT;
            // The lambdas need a variable that does not change, so each gets its own copy of the
            // row number. The row is turned into an entry index only when the button is clicked,
            // so the same five buttons stay valid on every page.
            final int row = i;
            
            // Count buttons - positioned after count text
            countMinusButtons[i] = Button.m_253074_(Component.m_237113_("-"), btn -> onCountMinusClicked(row))
                .m_252987_(gx + 126, rowY + 3, 14, 14).m_253136_();
            countPlusButtons[i] = Button.m_253074_(Component.m_237113_("+"), btn -> onCountPlusClicked(row))
                .m_252987_(gx + 142, rowY + 3, 14, 14).m_253136_();
            
            // Chance buttons - positioned after chance text
            chanceMinusButtons[i] = Button.m_253074_(Component.m_237113_("-"), btn -> onChanceMinusClicked(row))
                .m_252987_(gx + 198, rowY + 3, 14, 14).m_253136_();
            chancePlusButtons[i] = Button.m_253074_(Component.m_237113_("+"), btn -> onChancePlusClicked(row))
                .m_252987_(gx + 214, rowY + 3, 14, 14).m_253136_();
            
            // Delete button
            deleteButtons[i] = Button.m_253074_(Component.m_237113_("X"), btn -> onDeleteClicked(row))
                .m_252987_(gx + 234, rowY + 3, 16, 14).m_253136_();
            
            m_142416_(countMinusButtons[i]);
            m_142416_(countPlusButtons[i]);
            m_142416_(chanceMinusButtons[i]);
            m_142416_(chancePlusButtons[i]);
            m_142416_(deleteButtons[i]);
        }
        
        // Pagination buttons
        prevPageButton = Button.m_253074_(Component.m_237113_("<"), btn -> changePage(-1))
            .m_252987_(gx + 90, gy + PAGINATION_Y, 20, 16).m_253136_();
        nextPageButton = Button.m_253074_(Component.m_237113_(">"), btn -> changePage(1))
            .m_252987_(gx + 146, gy + PAGINATION_Y, 20, 16).m_253136_();
        m_142416_(prevPageButton);
        m_142416_(nextPageButton);
        
        // Inline editor EditBox (hidden initially)
        this.editBox = new EditBox(this.f_96547_, gx + 100, gy + ENTRIES_TOP, 50, 14, Component.m_237113_("Edit"));
        this.editBox.m_94199_(6);
        this.editBox.m_94194_(false);
        this.editBox.m_94151_(s -> {});
        m_142416_(this.editBox);
        // A resize builds a new, hidden box, so an edit in progress ends with it.
        hideEditor();
        
        // Runs last because it reads every button built above; calling it before they exist would
        // hit null array slots.
        updateButtonVisibility();
    }
    
    /**
     * Integer division gives the last page index. For example, 11 entries give (11 - 1) / 5 = 2
     * (pages 0 to 2) and 10 give 1. For 0 entries, (0 - 1) / 5 truncates to 0 in Java, so the
     * maximum page is still 0.
     */
    private int getMaxPage() {
        return Math.max(0, (entries.size() - 1) / ENTRIES_PER_PAGE);
    }
    
    private int getEntryIndexForRow(int row) {
        // For example, page 2, row 3 gives 2 * 5 + 3 = 13.
        return currentPage * ENTRIES_PER_PAGE + row;
    }
    
    private void onChancePlusClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < entries.size()) {
            // The step is 5 and is capped at 100, so 97.5 becomes 100. The new value is computed
            // from the local snapshot, which stays the same until the server syncs, so two quick
            // clicks both send the same old value plus 5.
            float newChance = Math.min(100.0f, entries.get(idx).chance() + 5.0f);
            ModNetworking.sendToServer(CategoryEditorActionPacket.setChance(f_97732_.getCategoryName(), idx, newChance));
        }
    }
    
    private void onChanceMinusClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < entries.size()) {
            // The floor is 0.01 rather than 0, so 3.0 minus 5 sends 0.01.
            float newChance = Math.max(0.01f, entries.get(idx).chance() - 5.0f);
            ModNetworking.sendToServer(CategoryEditorActionPacket.setChance(f_97732_.getCategoryName(), idx, newChance));
        }
    }
    
    private void onCountPlusClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < entries.size()) {
            // Capped at 64. At 64 the same value is sent again.
            int newCount = Math.min(64, entries.get(idx).count() + 1);
            ModNetworking.sendToServer(CategoryEditorActionPacket.setCount(f_97732_.getCategoryName(), idx, newCount));
        }
    }
    
    private void onCountMinusClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < entries.size()) {
            int newCount = Math.max(1, entries.get(idx).count() - 1);
            ModNetworking.sendToServer(CategoryEditorActionPacket.setCount(f_97732_.getCategoryName(), idx, newCount));
        }
    }
    
    /**
     * Uses the two-argument packet constructor, the only form sent with just a category and an
     * index.
     */
    private void onDeleteClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < entries.size()) {
            ModNetworking.sendToServer(new CategoryEditorActionPacket(f_97732_.getCategoryName(), idx));
        }
    }
    
    private void changePage(int delta) {
        int newPage = currentPage + delta;
        // Out-of-range pages are ignored, so the button and scroll handlers can call this freely
        // at either end.
        if (newPage >= 0 && newPage <= getMaxPage()) {
            currentPage = newPage;
            // Closes any open edit, because its entry index may no longer be on the visible page.
            hideEditor();
            updateButtonVisibility();
        }
    }
    
    private void updateButtonVisibility() {
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            // Rows past the end of the list hide all five of their buttons. For example, the last
            // of 11 entries leaves rows 1 to 4 of page 2 without buttons.
            boolean visible = (startIndex + i) < entries.size();
            chancePlusButtons[i].f_93624_ = visible;
            chanceMinusButtons[i].f_93624_ = visible;
            countPlusButtons[i].f_93624_ = visible;
            countMinusButtons[i].f_93624_ = visible;
            deleteButtons[i].f_93624_ = visible;
        }
        
        // The page buttons appear only when there is more than one page, meaning more than five
        // entries.
        prevPageButton.f_93624_ = entries.size() > ENTRIES_PER_PAGE;
        nextPageButton.f_93624_ = entries.size() > ENTRIES_PER_PAGE;
        
        // The f_93623_ flag is set only when a page exists in that direction, so page 0 gets it
        // only on the next button.
        prevPageButton.f_93623_ = currentPage > 0;
        nextPageButton.f_93623_ = currentPage < getMaxPage();
    }


    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        
        // Main background
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, COLOR_BG);
        
        // Header
        g.m_280509_(x, y, x + this.f_97726_, y + HEADER_HEIGHT, COLOR_HEADER);
        String headerText = "Category: \"" + f_97732_.getCategoryName() + "\"";
        g.m_280056_(this.f_96547_, headerText, x + 4, y + 5, COLOR_HEADER_TEXT, false);
        
        // Refill time (only if not editing)
        boolean editingRefill = editMode == EditMode.REFILL_TIME;
        // Hidden while the refill time is being edited, so the box sits where the text would be
        // drawn.
        if (!editingRefill) {
            String refillText = "Refill: " + refillTime + "s";
            int refillWidth = this.f_96547_.m_92895_(refillText);
            g.m_280056_(this.f_96547_, refillText, x + this.f_97726_ - refillWidth - 4, y + 5, COLOR_HEADER_TEXT, false);
        }
        
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        
        // Entry rows
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            int rowY = y + ENTRIES_TOP + i * ENTRY_HEIGHT;
            
            // Row background (alternating colors)
            int rowColor = (i % 2 == 0) ? COLOR_ROW_EVEN : COLOR_ROW_ODD;
            // Every row band is filled even when it has no entry, so the five alternating stripes
            // always show.
            g.m_280509_(x, rowY, x + this.f_97726_, rowY + ENTRY_HEIGHT, rowColor);
            
            if (entryIndex < entries.size()) {
                SyncCategoryEditorPacket.EntryData entry = entries.get(entryIndex);
                
                // Draw item icon
                Item item = ForgeRegistries.ITEMS.getValue(entry.itemId());
                if (item != null) {
                    ItemStack displayStack = new ItemStack(item, entry.count());
                    if (entry.nbt() != null) {
                        displayStack.m_41751_(entry.nbt().m_6426_());
                    }
                    g.m_280480_(displayStack, x + 4, rowY + 3);
                }
                
                // Item name (truncated)
                String itemName = entry.itemId().m_135815_();
                // Names longer than 13 characters keep their first 11 and gain "..", so
                // "diamond_pickaxe" (15 characters) becomes "diamond_pic.." and the text stays 13
                // characters wide.
                if (itemName.length() > 13) {
                    itemName = itemName.substring(0, 11) + "..";
                }
                g.m_280056_(this.f_96547_, itemName, x + 24, rowY + 7, COLOR_TEXT, false);
                
                // Count value (hide if editing)
                boolean editingThisCount = editMode == EditMode.COUNT && editingEntryIndex == entryIndex;
                if (!editingThisCount) {
                    String countStr = "x" + entry.count();
                    g.m_280056_(this.f_96547_, countStr, x + 108, rowY + 7, COLOR_TEXT, false);
                }
                
                // Chance value (hide if editing)
                boolean editingThisChance = editMode == EditMode.CHANCE && editingEntryIndex == entryIndex;
                if (!editingThisChance) {
                    // One decimal place: a chance of 12.34 shows as "12.3%".
                    String chanceStr = String.format("%.1f%%", entry.chance());
                    g.m_280056_(this.f_96547_, chanceStr, x + 162, rowY + 7, COLOR_TEXT, false);
                }
            }
        }
        
        // Separator between items and player inventory
        g.m_280509_(x + 4, y + ENTRIES_BOTTOM + 1, x + this.f_97726_ - 4, y + ENTRIES_BOTTOM + 2, 0xFF999999);
        
        // Page indicator (between items and inventory)
        if (entries.size() > ENTRIES_PER_PAGE) {
            String pageText = "Page " + (currentPage + 1) + "/" + (getMaxPage() + 1);
            int pageTextWidth = this.f_96547_.m_92895_(pageText);
            // Centered: the x offset is (256 - text width) / 2.
            g.m_280056_(this.f_96547_, pageText, x + (this.f_97726_ - pageTextWidth) / 2, y + PAGINATION_Y + 4, COLOR_TEXT, false);
        }
        
        // Player inventory label
        g.m_280056_(this.f_96547_, "Click an item to add it", x + 48, y + INV_LABEL_Y, COLOR_HEADER, false);
        
        // Slot backgrounds
        for (Slot slot : f_97732_.f_38839_) {
            // Each slot gets an 18 by 18 frame starting one pixel up and left of the slot
            // position, filled inside with the panel color, which leaves a 1-pixel border.
            int slotX = x + slot.f_40220_ - 1;
            int slotY = y + slot.f_40221_ - 1;
            g.m_280509_(slotX, slotY, slotX + 18, slotY + 18, COLOR_SLOT_BG);
            g.m_280509_(slotX + 1, slotY + 1, slotX + 17, slotY + 17, COLOR_BG);
        }
        
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: the entry tooltips are drawn last so they appear above everything drawn
        // before them.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
        
        // Custom item tooltips for entries
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            if (entryIndex >= entries.size()) break;
            
            int rowY = this.f_97736_ + ENTRIES_TOP + i * ENTRY_HEIGHT;
            
            // Check item hover
            if (mouseX >= this.f_97735_ + 4 && mouseX <= this.f_97735_ + 20 && 
                mouseY >= rowY + 3 && mouseY <= rowY + 19) {
                SyncCategoryEditorPacket.EntryData entry = entries.get(entryIndex);
                Item item = ForgeRegistries.ITEMS.getValue(entry.itemId());
                if (item != null) {
                    ItemStack tooltipStack = new ItemStack(item, entry.count());
                    if (entry.nbt() != null) {
                        tooltipStack.m_41751_(entry.nbt().m_6426_());
                    }
                    g.m_280153_(this.f_96547_, tooltipStack, mouseX, mouseY);
                }
            }
        }
    }
    
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Custom labels are already drawn in the background pass
    }

    /**
     * The menu's own slot handling is never called, so clicking moves nothing. It only asks the
     * server to add the clicked item with a starting chance of 50. The pick-all pass of a double
     * click adds nothing more.
     */
    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Add clicked item from player inventory
        if (slot != null && slot.m_6657_() && type != ClickType.PICKUP_ALL) {
            ItemStack stack = slot.m_7993_().m_41777_();
            ModNetworking.sendToServer(new CategoryEditorActionPacket(f_97732_.getCategoryName(), stack, 50.0f));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A click inside the open editor goes to the edit box and keeps the typed value.
        if (editBox.m_94213_() && editBox.m_5953_(mouseX, mouseY)) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Check refill time click in header
        int refillTextX = this.f_97735_ + this.f_97726_ - this.f_96547_.m_92895_("Refill: " + refillTime + "s") - 4;
        int headerY = this.f_97736_;
        if (mouseX >= refillTextX && mouseX <= this.f_97735_ + this.f_97726_ - 4 &&
            mouseY >= headerY + 1 && mouseY <= headerY + HEADER_HEIGHT - 1) {
            showRefillTimeEditor(refillTextX, headerY + 2);
            // Returning true here and below keeps the click from reaching super, so any widget
            // under these areas does not receive it.
            return true;
        }

        // Check chance and count clicks on entries
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            if (entryIndex >= entries.size()) break;
            
            int rowY = this.f_97736_ + ENTRIES_TOP + i * ENTRY_HEIGHT;
            
            int countX = this.f_97735_ + 108;
            // The count hit area runs from x + 108 to x + 128, and the chance area from x + 162 to
            // x + 198. Opening another editor here replaces the open one without calling
            // commitEdit, so its typed text is not sent.
            if (mouseX >= countX && mouseX <= countX + 20 &&
                mouseY >= rowY + 3 && mouseY <= rowY + ENTRY_HEIGHT - 3) {
                showEditor(entryIndex, EditMode.COUNT, countX, rowY + 3);
                return true;
            }
            
            int chanceX = this.f_97735_ + 162;
            if (mouseX >= chanceX && mouseX <= chanceX + 36 &&
                mouseY >= rowY + 3 && mouseY <= rowY + ENTRY_HEIGHT - 3) {
                showEditor(entryIndex, EditMode.CHANCE, chanceX, rowY + 3);
                return true;
            }
        }
        
        // Click outside editor - close it
        if (editBox.m_94213_() && !editBox.m_5953_(mouseX, mouseY)) {
            commitEdit();
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the box is open and m_93696_ is true, every key returns true, so super sees no key
        // at all.
        if (editBox.m_94213_() && editBox.m_93696_()) {
            if (keyCode == 257 || keyCode == 335) { // ENTER or KP_ENTER
                commitEdit();
                return true;
            }
            if (keyCode == 256) { // ESCAPE
                hideEditor();
                return true;
            }
            editBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (editBox.m_94213_() && editBox.m_93696_()) {
            return editBox.m_5534_(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling with a positive delta goes back one page and a negative delta goes forward. At
        // either end the scroll falls through to super.
        if (delta > 0 && currentPage > 0) {
            changePage(-1);
            return true;
        } else if (delta < 0 && currentPage < getMaxPage()) {
            changePage(1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    private void showEditor(int entryIndex, EditMode mode, int x, int y) {
        editingEntryIndex = entryIndex;
        editMode = mode;
        // The caller passes an index it has already checked against entries.size().
        SyncCategoryEditorPacket.EntryData entry = entries.get(entryIndex);
        
        // The count box is narrower (30) than the chance and refill boxes (50).
        int boxWidth = (mode == EditMode.COUNT) ? 30 : 50;
        editBox.m_93674_(boxWidth);
        editBox.m_264152_(x, y);
        
        if (mode == EditMode.COUNT) {
            editBox.m_94144_(String.valueOf(entry.count()));
        } else {
            // String.format uses the default locale and can write a comma as the decimal mark,
            // which commitEdit turns back into a dot before parsing.
            editBox.m_94144_(String.format("%.1f", entry.chance()));
        }
        editBox.m_94194_(true);
        editBox.m_93692_(true);
        this.m_7522_(editBox);
    }
    
    private void showRefillTimeEditor(int x, int y) {
        editingEntryIndex = -1;
        editMode = EditMode.REFILL_TIME;
        editBox.m_94199_(6);
        editBox.m_93674_(50);
        editBox.m_264152_(x, y);
        editBox.m_94144_(String.valueOf(refillTime));
        editBox.m_94194_(true);
        editBox.m_93692_(true);
        this.m_7522_(editBox);
    }
    
    private void hideEditor() {
        editingEntryIndex = -1;
        editMode = EditMode.NONE;
        editBox.m_94194_(false);
        editBox.m_93692_(false);
    }
    
    private void commitEdit() {
        // The comma is replaced so that "12,5" parses as 12.5.
        String value = editBox.m_94155_().replace(",", ".");
        try {
            // The index is checked again because the list may have been replaced since the editor
            // opened.
            if ((editMode == EditMode.CHANCE) && editingEntryIndex >= 0 && editingEntryIndex < entries.size()) {
                // Clamped to 0.01–100: for example, 150 sends 100 and 0 sends 0.01.
                float newChance = Math.max(0.01f, Math.min(100.0f, Float.parseFloat(value)));
                ModNetworking.sendToServer(CategoryEditorActionPacket.setChance(f_97732_.getCategoryName(), editingEntryIndex, newChance));
            } else if ((editMode == EditMode.COUNT) && editingEntryIndex >= 0 && editingEntryIndex < entries.size()) {
                // A decimal such as "12.5" makes Integer.parseInt throw, so nothing is sent for a
                // count.
                int newCount = Math.max(1, Math.min(64, Integer.parseInt(value)));
                ModNetworking.sendToServer(CategoryEditorActionPacket.setCount(f_97732_.getCategoryName(), editingEntryIndex, newCount));
            } else if (editMode == EditMode.REFILL_TIME) {
                // Clamped to 10–86400 seconds: for example, "5" sends 10.
                int newTime = Math.max(10, Math.min(86400, Integer.parseInt(value)));
                ModNetworking.sendToServer(CategoryEditorActionPacket.setRefillTime(f_97732_.getCategoryName(), newTime));
            }
        } catch (NumberFormatException ignored) {}
        // Runs on every path, so the box always closes after a commit attempt.
        hideEditor();
    }
    
    /**
     * Replaces the displayed entries and refill time.
     */
    public void updateEntries(String categoryName, int refillTime, List<SyncCategoryEditorPacket.EntryData> newEntries) {
        // Copies the list into a new ArrayList, so the screen keeps its own list apart from the
        // caller's.
        this.entries = new ArrayList<>(newEntries);
        this.refillTime = refillTime;
        // Keep current page, but clamp if needed
        if (currentPage > getMaxPage()) {
            currentPage = getMaxPage();
        }
        // Each sync, including the reply to this screen's own edits, closes any edit in progress
        // and drops its typed text. The buttons must already be built, because
        // updateButtonVisibility reads them.
        hideEditor();
        updateButtonVisibility();
    }
}
