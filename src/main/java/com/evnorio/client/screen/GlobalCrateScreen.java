/*
 * Shows server-supplied crate templates five to a page and lets the player request or remove one,
 * or add a new one from a block in their inventory. Each row's Get and X buttons send a
 * GlobalCrateActionPacket carrying the template's absolute list index, worked out from the current
 * page when clicked. Clicking a slot holding a BlockItem opens an add form with a category box, a
 * prefix-filtered suggestion dropdown above it, and a refill-time box; submitting sends the item
 * id, category and refill time. The showAddForm flag is the shared switch: it hides list widgets
 * and redirects drawing, key, mouse and scroll handling to the form. updateTemplates replaces the
 * data and only works once the widgets exist.
 */
package com.evnorio.client.screen;

import com.evnorio.menu.GlobalCrateMenu;
import com.evnorio.network.GlobalCrateActionPacket;
import com.evnorio.network.ModNetworking;
import com.evnorio.network.SyncGlobalCratePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GlobalCrateScreen extends AbstractContainerScreen<GlobalCrateMenu> {

    // ─── Layout constants ───
    private static final int ENTRIES_PER_PAGE = 5;
    /**
     * Row pitch; row i starts at gy + 18 + i*22, so row 4 spans 106..128, which is exactly
     * ENTRIES_BOTTOM.
     */
    private static final int ENTRY_HEIGHT = 22;
    private static final int HEADER_HEIGHT = 18;
    private static final int ENTRIES_TOP = HEADER_HEIGHT; // relative to GUI top
    /**
     * Derived values chain downward, so changing ENTRIES_PER_PAGE or ENTRY_HEIGHT also moves the
     * pagination buttons, page text and inventory label.
     */
    private static final int ENTRIES_BOTTOM = ENTRIES_TOP + ENTRIES_PER_PAGE * ENTRY_HEIGHT; // 128
    private static final int PAGINATION_Y = ENTRIES_BOTTOM + 4; // 132
    private static final int INV_LABEL_Y = PAGINATION_Y + 22; // 154
    private static final int GUI_HEIGHT = 248;

    // ─── Colors ───
    private static final int COLOR_BG = 0xFFC6C6C6;
    private static final int COLOR_HEADER = 0xFF404040;
    private static final int COLOR_ROW_EVEN = 0xFFD0D0D0;
    private static final int COLOR_ROW_ODD = 0xFFBBBBBB;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_TEXT = 0xFF000000;
    private static final int COLOR_HEADER_TEXT = 0xFFFFFFFF;
    private static final int COLOR_LABEL = 0xFF404040;
    /**
     * The suggestion dropdown is at most 5 rows of 12 pixels plus a 2-pixel border allowance, so
     * 62 pixels tall when full.
     */
    private static final int SUGGESTION_ROW_HEIGHT = 12;
    private static final int SUGGESTION_VISIBLE = 5;

    // ─── State ───
    private List<SyncGlobalCratePacket.TemplateData> templates = new ArrayList<>();
    /**
     * Filled only by updateTemplates; onCategoryTextChanged filters this list into
     * filteredSuggestions.
     */
    private List<String> availableCategories = new ArrayList<>();
    private List<String> filteredSuggestions = new ArrayList<>();
    /**
     * Index of the first suggestion shown; it is reset to 0 whenever the category text changes.
     */
    private int suggestionScrollOffset = 0;
    private int currentPage = 0;

    // ─── Widgets ───
    private final Button[] getButtons = new Button[ENTRIES_PER_PAGE];
    private final Button[] deleteButtons = new Button[ENTRIES_PER_PAGE];
    private Button prevPageButton;
    private Button nextPageButton;

    // Add form state
    private boolean showAddForm = false;
    /**
     * Set only while the add form is open; submitAddForm does nothing when it is null.
     */
    private ResourceLocation pendingBlockItemId;
    private String pendingBlockName = "";
    private EditBox categoryEditBox;
    private EditBox refillTimeEditBox;
    private Button okButton;
    private Button cancelButton;

    /**
     * Captured each frame in m_88315_ because renderSuggestionDropdown takes no mouse coordinates
     * but needs them for hover highlighting.
     */
    private int lastMouseX, lastMouseY;

    public GlobalCrateScreen(GlobalCrateMenu menu, Inventory playerInventory, Component title) {
        // The title argument is ignored in favour of fixed text, and the fixed width and height
        // below set the background rectangle drawn in m_7286_.
        super(menu, playerInventory, Component.m_237113_("Global Crate Templates"));
        this.f_97726_ = 256;
        this.f_97727_ = GUI_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Every widget position below is an offset from these two origin values, so all widgets
        // are rebuilt from scratch each time this method runs.
        int gx = this.f_97735_;
        int gy = this.f_97736_;

        // Template entry buttons
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int rowY = gy + ENTRIES_TOP + i * ENTRY_HEIGHT;
            // Copied into a final local so each lambda keeps its own row number; the row is turned
            // into a template index only at click time, so the same button acts on whichever page
            // is current.
            int row = i;
            getButtons[i] = Button.m_253074_(Component.m_237113_("Get"), btn -> onGetClicked(row))
                    .m_252987_(gx + 204, rowY + 3, 26, 14).m_253136_();
            deleteButtons[i] = Button.m_253074_(Component.m_237113_("X"), btn -> onDeleteClicked(row))
                    .m_252987_(gx + 234, rowY + 3, 16, 14).m_253136_();
            m_142416_(getButtons[i]);
            m_142416_(deleteButtons[i]);
        }

        // Pagination
        prevPageButton = Button.m_253074_(Component.m_237113_("<"), btn -> changePage(-1))
                .m_252987_(gx + 90, gy + PAGINATION_Y, 20, 16).m_253136_();
        nextPageButton = Button.m_253074_(Component.m_237113_(">"), btn -> changePage(1))
                .m_252987_(gx + 146, gy + PAGINATION_Y, 20, 16).m_253136_();
        m_142416_(prevPageButton);
        m_142416_(nextPageButton);

        // Add-form widgets (hidden unless the form is open, as it stays across a resize)
        categoryEditBox = new EditBox(f_96547_, gx + 80, gy + 50, 100, 14, Component.m_237113_("Category"));
        categoryEditBox.m_94199_(32);
        // Visibility comes from showAddForm rather than false so a form that was open before the
        // widgets were rebuilt stays open.
        categoryEditBox.m_94194_(showAddForm);
        // Every text change refilters the suggestions, including the reset to empty in
        // showAddForm, which lists all categories.
        categoryEditBox.m_94151_(this::onCategoryTextChanged);
        m_142416_(categoryEditBox);

        refillTimeEditBox = new EditBox(f_96547_, gx + 80, gy + 70, 100, 14, Component.m_237113_("Refill Time"));
        refillTimeEditBox.m_94199_(6);
        refillTimeEditBox.m_94194_(showAddForm);
        refillTimeEditBox.m_94144_("0");
        m_142416_(refillTimeEditBox);

        okButton = Button.m_253074_(Component.m_237113_("OK"), btn -> submitAddForm())
                .m_252987_(gx + 80, gy + 102, 45, 16).m_253136_();
        okButton.f_93624_ = showAddForm;
        m_142416_(okButton);

        cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), btn -> hideAddForm())
                .m_252987_(gx + 130, gy + 102, 50, 16).m_253136_();
        cancelButton.f_93624_ = showAddForm;
        m_142416_(cancelButton);

        // Applies the page and form state to the freshly built buttons, since they were all
        // created without regard to how many templates exist.
        updateButtonVisibility();
    }

    // ─── Pagination ───

    private int getMaxPage() {
        // Java integer division truncates toward zero, so 0 templates gives (-1)/5 = 0, 5 gives 0
        // (one page), 6 gives 1, and 11 gives 2.
        return Math.max(0, (templates.size() - 1) / ENTRIES_PER_PAGE);
    }

    private int getEntryIndexForRow(int row) {
        return currentPage * ENTRIES_PER_PAGE + row;
    }

    private void onGetClicked(int row) {
        int idx = getEntryIndexForRow(row);
        // Guards against a row whose template vanished after a sync shrank the list; nothing is
        // sent in that case.
        if (idx < templates.size()) {
            ModNetworking.sendToServer(new GlobalCrateActionPacket(
                    GlobalCrateActionPacket.Action.GET_ITEM, idx));
        }
    }

    private void onDeleteClicked(int row) {
        int idx = getEntryIndexForRow(row);
        if (idx < templates.size()) {
            ModNetworking.sendToServer(new GlobalCrateActionPacket(
                    GlobalCrateActionPacket.Action.REMOVE_TEMPLATE, idx));
        }
    }

    private void changePage(int delta) {
        int newPage = currentPage + delta;
        // Out-of-range moves are ignored, so clicking "<" on page 0 or scrolling past the last
        // page leaves currentPage unchanged.
        if (newPage >= 0 && newPage <= getMaxPage()) {
            currentPage = newPage;
            updateButtonVisibility();
        }
    }

    private void updateButtonVisibility() {
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        boolean formHidden = !showAddForm;

        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            // A row's buttons show only when the form is closed and a template fills that row;
            // with 7 templates on page 1, rows 0 and 1 show and rows 2 to 4 hide.
            boolean visible = formHidden && (startIndex + i) < templates.size();
            getButtons[i].f_93624_ = visible;
            deleteButtons[i].f_93624_ = visible;
        }

        // Both arrows appear only when there is more than one page, and the separate flags set
        // just below decide from the page position which of them reacts.
        prevPageButton.f_93624_ = formHidden && templates.size() > ENTRIES_PER_PAGE;
        nextPageButton.f_93624_ = formHidden && templates.size() > ENTRIES_PER_PAGE;
        prevPageButton.f_93623_ = currentPage > 0;
        nextPageButton.f_93623_ = currentPage < getMaxPage();
    }

    // ─── Slot Click (Block Selection) ───

    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        // This override never calls super, so slot clicks never go past this check in any case;
        // while the form is open they are dropped entirely.
        if (showAddForm) return; // Ignore clicks while form is open

        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            // Only items that place blocks qualify; any other stack is ignored without feedback.
            if (stack.m_41720_() instanceof BlockItem) {
                // A null registry key is skipped so the form never opens without an id to send.
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (itemId != null) {
                    showAddForm(itemId, stack.m_41786_().getString());
                }
            }
        }
    }

    // ─── Add Form ───

    private void showAddForm(ResourceLocation blockItemId, String blockName) {
        showAddForm = true;
        pendingBlockItemId = blockItemId;
        pendingBlockName = blockName;

        // Clearing the text fires onCategoryTextChanged, so the full category list becomes the
        // suggestion list as the form opens.
        categoryEditBox.m_94144_("");
        categoryEditBox.m_94194_(true);
        categoryEditBox.m_93692_(true);
        // The category box is given focus so typing, Tab completion and the dropdown work at once
        // without a click.
        m_7522_(categoryEditBox);
        refillTimeEditBox.m_94144_("0");
        refillTimeEditBox.m_94194_(true);

        okButton.f_93624_ = true;
        cancelButton.f_93624_ = true;
        // Hides the row and pagination buttons now that showAddForm is true.
        updateButtonVisibility();
    }

    private void onCategoryTextChanged(String text) {
        filteredSuggestions.clear();
        suggestionScrollOffset = 0;
        // An empty field offers every category; otherwise the match is a case-insensitive prefix,
        // so "fo" matches "Food" and "forest" but not "Info".
        if (text.isEmpty()) {
            filteredSuggestions.addAll(availableCategories);
        } else {
            String lower = text.toLowerCase();
            for (String cat : availableCategories) {
                if (cat.toLowerCase().startsWith(lower)) {
                    filteredSuggestions.add(cat);
                }
            }
        }
    }

    private void hideAddForm() {
        showAddForm = false;
        // Clearing the pending id makes any later submit a no-op until a new block is chosen.
        pendingBlockItemId = null;
        pendingBlockName = "";
        categoryEditBox.m_94194_(false);
        // Focus is dropped as well as visibility, because the key, char and dropdown handlers all
        // test focus rather than visibility.
        categoryEditBox.m_93692_(false);
        refillTimeEditBox.m_94194_(false);
        refillTimeEditBox.m_93692_(false);
        okButton.f_93624_ = false;
        cancelButton.f_93624_ = false;
        updateButtonVisibility();
    }

    private void submitAddForm() {
        if (pendingBlockItemId == null) return;
        String category = categoryEditBox.m_94155_().trim();
        // A blank or whitespace-only category keeps the form open and sends nothing.
        if (category.isEmpty()) return;
        int refillTime = 0;
        // Unparseable text falls back to 0 and negatives clamp to 0: "abc" gives 0, "-5" gives 0,
        // " 30 " gives 30.
        try { refillTime = Math.max(0, Integer.parseInt(refillTimeEditBox.m_94155_().trim())); }
        catch (NumberFormatException ignored) {}

        ModNetworking.sendToServer(new GlobalCrateActionPacket(pendingBlockItemId, category, refillTime));
        // The form closes right after sending; the list itself changes only when the server's
        // update reaches updateTemplates.
        hideAddForm();
    }

    // ─── Rendering ───

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        // The full-size fill goes first so the header, rows and slot frames below paint over it.
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, COLOR_BG);

        // Header bar
        g.m_280509_(x, y, x + f_97726_, y + HEADER_HEIGHT, COLOR_HEADER);
        g.m_280056_(f_96547_, "Global Crate Templates", x + 4, y + 5, COLOR_HEADER_TEXT, false);

        // The form and the list share the same area, so only one of them is drawn at a time.
        if (showAddForm) {
            renderAddForm(g, x, y);
        } else {
            // Entry rows
            renderTemplateList(g, x, y, mouseX, mouseY);
        }

        // Pagination divider line
        g.m_280509_(x + 4, y + ENTRIES_BOTTOM + 1, x + f_97726_ - 4, y + ENTRIES_BOTTOM + 2, 0xFF999999);

        // Pagination text
        if (!showAddForm && templates.size() > ENTRIES_PER_PAGE) {
            // Shown only when there is more than one page, matching the arrow buttons; with 11
            // templates on the first page it reads "Page 1/3".
            String pageText = "Page " + (currentPage + 1) + "/" + (getMaxPage() + 1);
            int pageTextWidth = f_96547_.m_92895_(pageText);
            g.m_280056_(f_96547_, pageText, x + (f_97726_ - pageTextWidth) / 2, y + PAGINATION_Y + 4, COLOR_TEXT, false);
        }

        // Player inventory label
        g.m_280056_(f_96547_, "Click a block to add template", x + 48, y + INV_LABEL_Y, COLOR_LABEL, false);

        // Inventory slots
        for (Slot slot : f_97732_.f_38839_) {
            // Slot frames are drawn one pixel outside each slot position, giving an 18-pixel
            // square with a 16-pixel inner fill.
            int slotX = x + slot.f_40220_ - 1, slotY = y + slot.f_40221_ - 1;
            g.m_280509_(slotX, slotY, slotX + 18, slotY + 18, COLOR_SLOT_BG);
            g.m_280509_(slotX + 1, slotY + 1, slotX + 17, slotY + 17, COLOR_BG);
        }
    }

    private void renderTemplateList(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int startIndex = currentPage * ENTRIES_PER_PAGE;
        for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            int rowY = y + ENTRIES_TOP + i * ENTRY_HEIGHT;
            // Rows alternate colour by their on-page position, so row 0 keeps the same colour on
            // every page.
            int rowColor = (i % 2 == 0) ? COLOR_ROW_EVEN : COLOR_ROW_ODD;

            // Background stripes are drawn for all five rows even when fewer templates exist, so
            // empty rows still show as blank stripes.
            g.m_280509_(x, rowY, x + f_97726_, rowY + ENTRY_HEIGHT, rowColor);

            if (entryIndex < templates.size()) {
                SyncGlobalCratePacket.TemplateData template = templates.get(entryIndex);
                Item item = ForgeRegistries.ITEMS.getValue(template.blockItemId());
                // An id missing from the item registry gets no icon, but its name, category and
                // refill text still draw.
                if (item != null) {
                    g.m_280480_(new ItemStack(item), x + 4, rowY + 3);
                }

                String blockName = template.blockItemId().m_135815_();
                // Names longer than 10 characters keep 8 plus "..", so "oak_planks_x" becomes
                // "oak_plan..".
                if (blockName.length() > 10) blockName = blockName.substring(0, 8) + "..";
                g.m_280056_(f_96547_, blockName, x + 24, rowY + 3, COLOR_TEXT, false);

                String catText = "Cat: " + template.categoryName();
                // Capped at 16 characters by keeping 14 plus "..", and the 14 include the "Cat: "
                // prefix.
                if (catText.length() > 16) catText = catText.substring(0, 14) + "..";
                g.m_280056_(f_96547_, catText, x + 24, rowY + 12, COLOR_HEADER, false);

                // A refill time of 0 or less is shown as "default", matching the form's note that
                // 0 means the category default.
                String refillStr = template.refillTime() > 0 ? template.refillTime() + "s" : "default";
                g.m_280056_(f_96547_, refillStr, x + 150, rowY + 7, COLOR_TEXT, false);
            }
        }
    }

    private void renderAddForm(GuiGraphics g, int x, int y) {
        // Modal background
        g.m_280509_(x + 10, y + HEADER_HEIGHT + 5, x + f_97726_ - 10, y + HEADER_HEIGHT + 125, 0xFFB0B0B0);
        g.m_280509_(x + 11, y + HEADER_HEIGHT + 6, x + f_97726_ - 11, y + HEADER_HEIGHT + 124, 0xFFD8D8D8);

        // Labels
        g.m_280056_(f_96547_, "Add template: " + pendingBlockName, x + 16, y + HEADER_HEIGHT + 12, COLOR_TEXT, false);
        // These y offsets line up with the category and refill boxes placed at gy + 50 and gy + 70
        // in m_7856_.
        g.m_280056_(f_96547_, "Category:", x + 16, y + 53, COLOR_TEXT, false);
        g.m_280056_(f_96547_, "Refill (s):", x + 16, y + 73, COLOR_TEXT, false);
        g.m_280056_(f_96547_, "(0 = category default)", x + 16, y + 90, COLOR_LABEL, false);
    }

    private void renderSuggestionDropdown(GuiGraphics g) {
        // The dropdown exists only while the form is open, the category box has focus and at least
        // one suggestion matches.
        if (!showAddForm || !categoryEditBox.m_93696_() || filteredSuggestions.isEmpty()) return;

        int dropX = f_97735_ + 80;
        int editBoxY = f_97736_ + 50;
        int visibleCount = Math.min(filteredSuggestions.size(), SUGGESTION_VISIBLE);
        int dropHeight = visibleCount * SUGGESTION_ROW_HEIGHT + 2;
        // The dropdown opens upward from the box; with 3 suggestions its height is 3*12+2 = 38, so
        // it starts at gy + 50 - 39 = gy + 11.
        int dropY = editBoxY - dropHeight - 1;

        g.m_280509_(dropX - 1, dropY - 1, dropX + 101, dropY + dropHeight + 1, 0xFF303030);
        g.m_280509_(dropX, dropY, dropX + 100, dropY + dropHeight, 0xFFFFFFFF);

        boolean canScrollUp = suggestionScrollOffset > 0;
        boolean canScrollDown = (suggestionScrollOffset + SUGGESTION_VISIBLE) < filteredSuggestions.size();

        for (int i = 0; i < visibleCount; i++) {
            int dataIndex = suggestionScrollOffset + i;
            // Stops early if the list ends inside the visible window, though the scroll clamp in
            // m_6050_ normally keeps the window full.
            if (dataIndex >= filteredSuggestions.size()) break;
            String suggestion = filteredSuggestions.get(dataIndex);
            int sy = dropY + 1 + i * SUGGESTION_ROW_HEIGHT;

            // Hover uses the mouse position stored in m_88315_; the inclusive right edge matches
            // the click test in m_6375_.
            if (lastMouseX >= dropX && lastMouseX <= dropX + 100
                    && lastMouseY >= sy && lastMouseY < sy + SUGGESTION_ROW_HEIGHT) {
                g.m_280509_(dropX, sy, dropX + 100, sy + SUGGESTION_ROW_HEIGHT, 0xFF4A90D9);
                g.m_280056_(f_96547_, suggestion, dropX + 3, sy + 2, 0xFFFFFFFF, false);
            } else {
                g.m_280056_(f_96547_, suggestion, dropX + 3, sy + 2, 0xFF000000, false);
            }
        }

        if (canScrollUp) {
            g.m_280056_(f_96547_, "\u25B2", dropX + 90, dropY + 2, 0xFF666666, false);
        }
        if (canScrollDown) {
            g.m_280056_(f_96547_, "\u25BC", dropX + 90, dropY + dropHeight - 10, 0xFF666666, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;

        // The dropdown is drawn after super so it paints over the edit boxes and buttons beneath
        // it.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);

        renderSuggestionDropdown(g);

        // Item tooltip for template icons
        if (!showAddForm) {
            int startIndex = currentPage * ENTRIES_PER_PAGE;
            for (int i = 0; i < ENTRIES_PER_PAGE; i++) {
                int entryIndex = startIndex + i;
                if (entryIndex >= templates.size()) break;
                // The tooltip hit box covers the 16-pixel icon drawn at x + 4, rowY + 3 in
                // renderTemplateList.
                int rowY = f_97736_ + ENTRIES_TOP + i * ENTRY_HEIGHT;
                if (mouseX >= f_97735_ + 4 && mouseX <= f_97735_ + 20
                        && mouseY >= rowY + 3 && mouseY <= rowY + 19) {
                    SyncGlobalCratePacket.TemplateData template = templates.get(entryIndex);
                    Item item = ForgeRegistries.ITEMS.getValue(template.blockItemId());
                    if (item != null) {
                        g.m_280153_(f_96547_, new ItemStack(item), mouseX, mouseY);
                    }
                }
            }
        }
    }

    /**
     * With no super call, this empty override keeps any inherited label drawing from running, so
     * no text is drawn twice.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Labels are drawn together with the background
    }

    // ─── Key Input ───

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the form is open, Enter and Escape are consumed here, so Escape cancels the form
        // and does not reach the inherited handler.
        if (showAddForm) {
            // Enter key -> submit
            if (keyCode == 257 || keyCode == 335) { // ENTER or NUMPAD_ENTER
                submitAddForm();
                return true;
            }
            // Escape key -> cancel
            if (keyCode == 256) {
                hideAddForm();
                return true;
            }
            // Tab -> autocomplete
            if (keyCode == 258 && categoryEditBox.m_93696_() && !filteredSuggestions.isEmpty()) {
                // The top match is taken, and clearing the list afterward closes the dropdown even
                // if setting the text refilled it.
                categoryEditBox.m_94144_(filteredSuggestions.get(0));
                filteredSuggestions.clear();
                return true;
            }
            // Route to focused edit box
            if (categoryEditBox.m_93696_()) {
                // The key result is ignored and true is returned, so while a box has focus no key
                // reaches the inherited handler.
                categoryEditBox.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
            if (refillTimeEditBox.m_93696_()) {
                refillTimeEditBox.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (showAddForm) {
            if (categoryEditBox.m_93696_()) {
                // Typed characters go only to the focused box; when neither has focus they fall
                // through to the inherited handler.
                return categoryEditBox.m_5534_(codePoint, modifiers);
            }
            if (refillTimeEditBox.m_93696_()) {
                return refillTimeEditBox.m_5534_(codePoint, modifiers);
            }
        }
        return super.m_5534_(codePoint, modifiers);
    }

    // ─── Mouse Input ───

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (showAddForm) {
            // Check suggestion dropdown clicks first
            if (categoryEditBox.m_93696_() && !filteredSuggestions.isEmpty()) {
                int dropX = f_97735_ + 80;
                int editBoxY = f_97736_ + 50;
                int visibleCount = Math.min(filteredSuggestions.size(), SUGGESTION_VISIBLE);
                int dropHeight = visibleCount * SUGGESTION_ROW_HEIGHT + 2;
                int dropY = editBoxY - dropHeight - 1;

                if (mouseX >= dropX && mouseX <= dropX + 100
                        && mouseY >= dropY && mouseY < dropY + dropHeight) {
                    for (int i = 0; i < visibleCount; i++) {
                        int dataIndex = suggestionScrollOffset + i;
                        if (dataIndex >= filteredSuggestions.size()) break;
                        int sy = dropY + 1 + i * SUGGESTION_ROW_HEIGHT;
                        // Picks the row under the cursor and maps it through the scroll offset, so
                        // with offset 2 the first visible row selects suggestion 2.
                        if (mouseY >= sy && mouseY < sy + SUGGESTION_ROW_HEIGHT) {
                            categoryEditBox.m_94144_(filteredSuggestions.get(dataIndex));
                            filteredSuggestions.clear();
                            return true;
                        }
                    }
                }
            }
            // If form is open, still let widgets handle the click
            return super.m_6375_(mouseX, mouseY, button);
        }

        // With the form closed, clicks pass straight through; slot clicks reach m_6597_ by way of
        // the inherited handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showAddForm && categoryEditBox.m_93696_() && !filteredSuggestions.isEmpty()) {
            int dropX = f_97735_ + 80;
            int editBoxY = f_97736_ + 50;
            int visibleCount = Math.min(filteredSuggestions.size(), SUGGESTION_VISIBLE);
            int dropHeight = visibleCount * SUGGESTION_ROW_HEIGHT + 2;
            int dropY = editBoxY - dropHeight - 1;

            if (mouseX >= dropX && mouseX <= dropX + 100
                    && mouseY >= dropY && mouseY < dropY + dropHeight) {
                // The offset stays within 0..size-5, so 8 suggestions allow offsets 0 to 3 and 5
                // or fewer allow none.
                int maxOffset = Math.max(0, filteredSuggestions.size() - SUGGESTION_VISIBLE);
                // A positive delta scrolls toward the start of the list, and true is returned even
                // at a limit so the wheel does nothing else over the dropdown.
                if (delta > 0) suggestionScrollOffset = Math.max(0, suggestionScrollOffset - 1);
                else if (delta < 0) suggestionScrollOffset = Math.min(maxOffset, suggestionScrollOffset + 1);
                return true;
            }
        }

        if (!showAddForm) {
            // With the form closed the wheel turns pages anywhere on the screen, and only reaches
            // super at the first or last page.
            if (delta > 0 && currentPage > 0) { changePage(-1); return true; }
            if (delta < 0 && currentPage < getMaxPage()) { changePage(1); return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ─── Data Update ───

    public void updateTemplates(List<SyncGlobalCratePacket.TemplateData> newTemplates,
                                 List<String> categoryNames) {
        // Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
        // reach this screen's state.
        this.templates = new ArrayList<>(newTemplates);
        this.availableCategories = new ArrayList<>(categoryNames);
        // Clamps the page when the list shrinks: on page 3 of 11 templates, an update to 10 moves
        // currentPage from 2 to 1.
        if (currentPage > getMaxPage()) currentPage = getMaxPage();
        // This dereferences the row and pagination buttons, so it may only be called after m_7856_
        // has created them.
        updateButtonVisibility();
    }
}
