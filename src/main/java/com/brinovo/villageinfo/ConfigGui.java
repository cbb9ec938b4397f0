/*
 * Client configuration screens: a top-level menu opens one editor per config section, and each
 * editor lists settings that are changed with small minus and plus boxes. The category string
 * picked in the menu decides which rows CategoryScreen.init builds from ConfigHandler's spec
 * values. Each row bundles a label, a value formatter and two callbacks that clamp, set and save
 * the value. Rendering and click handling share the same fixed row geometry, so each visible row's
 * boxes are drawn and hit-tested at matching coordinates. Leaving an editor with Done writes the
 * panel state through ConfigHandler.saveState before returning to the menu.
 */
package com.brinovo.villageinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigGui extends Screen {
  private final Screen parent;
  /**
   * Each string is both a button label and the key matched by CategoryScreen.init's switch; an
   * entry with no matching case opens an editor that has only a Done button.
   */
  private static final String[] CATEGORIES = { "panel_position", "visuals", "keybinds", "features", "colors" };

  public ConfigGui(final Screen parent) {
    super(Component.literal("exampledev's Village Info Plus Mod Configuration"));
    this.parent = parent;
  }

  private Button makeButton(final int x, final int y, final int w, final int h, final String label, final Runnable onClick) {
    return Button.builder(Component.literal(label), b -> onClick.run()).bounds(x, y, w, h).build();
  }

  @Override
  protected void init() {
    int buttonWidth = 200;
    int buttonHeight = 20;
    int startY = 40;
    int gap = 5;

    for (int i = 0; i < CATEGORIES.length; i++) {
      final String cat = CATEGORIES[i];
      // Buttons are stacked 25 pixels apart (20 high plus a 5 gap) starting at y 40, so the fifth
      // category sits at 40 + 4 * 25 = 140.
      int y = startY + i * (buttonHeight + gap);
      // The lambda captures this menu as the editor's parent, so the editor's Done and onClose
      // both come back here.
      this.addRenderableWidget(makeButton(this.width / 2 - buttonWidth / 2, y, buttonWidth, buttonHeight, cat, () -> Minecraft.getInstance().setScreen(new CategoryScreen(this, cat))));
    }

    this.addRenderableWidget(makeButton(this.width / 2 - 155, this.height - 29, 98, 20, "Done", this::onClose));
    // Re-reads the panel-state fields from the state file, then shows a fresh menu with the same
    // parent so its widgets are rebuilt.
    this.addRenderableWidget(makeButton(this.width / 2 + 5, this.height - 29, 98, 20, "Undo Changes", () -> {
      ConfigHandler.loadState();
      this.minecraft.setScreen(new ConfigGui(this.parent));
    }));
  }

  @Override
  public void render(final GuiGraphics gg, final int mouseX, final int mouseY, final float partialTick) {
    super.render(gg, mouseX, mouseY, partialTick);
    // Drawn after super.render so the title is painted over what the base screen draws.
    gg.drawCenteredString(this.font, "exampledev's Village Info Plus Mod Configuration", this.width / 2, 16, 0xFFFFFFFF);
  }

  @Override
  public void onClose() {
    // Returns to the screen that opened the menu; nothing is saved here.
    Minecraft.getInstance().setScreen(this.parent);
  }

  // ─── Sub-screen: Edit a specific category ──────────────────────────────────────
  public static class CategoryScreen extends Screen {
    /**
     * The menu that opened this editor; both Done and onClose return to it.
     */
    private final Screen parent;
    private final String category;
    /**
     * Rebuilt on each init; a drawn row's index into this list is its on-screen position plus
     * scrollOffset.
     */
    private final List<SettingRow> rows = new ArrayList<>();
    /**
     * Index of the first drawn row; mouseScrolled keeps it within 0..maxScroll(), and render and
     * mouseClicked clamp it again after a resize.
     */
    private int scrollOffset = 0;

    /**
     * decrease and increase run when the minus or plus box is clicked; display is called every
     * frame, so the shown text follows the current config value.
     */
    private record SettingRow(String label, Supplier<String> display, Runnable decrease, Runnable increase) {
    }

    public CategoryScreen(final Screen parent, final String category) {
      super(Component.literal(category));
      this.parent = parent;
      this.category = category;
    }

    private Button makeButton(final int x, final int y, final int w, final int h, final String label, final Runnable onClick) {
      return Button.builder(Component.literal(label), b -> onClick.run()).bounds(x, y, w, h).build();
    }

    @Override
    protected void init() {
      // init runs again when the screen is resized, so the rows are cleared first to avoid adding
      // every setting twice.
      this.rows.clear();
      switch (this.category) {
        case "panel_position" -> {
          addIntRow("Panel X Position", ConfigHandler.PANEL_X, v -> ConfigHandler.panelX = v);
          addIntRow("Panel Y Position", ConfigHandler.PANEL_Y, v -> ConfigHandler.panelY = v);
        }
        case "visuals" -> {
          addDoubleRow("Text Scale", ConfigHandler.TEXT_SCALE, 0.05, 0.1, 2.0);
          addBoolRow("Start Collapsed", ConfigHandler.START_COLLAPSED);
          addDoubleRow("Wireframe Line Width", ConfigHandler.WIREFRAME_LINE_WIDTH, 0.5, 1.0, 10.0);
        }
        case "features" -> {
          addBoolRow("Show Reputation", ConfigHandler.SHOW_REPUTATION);
          addBoolRow("Show Hidden Villagers", ConfigHandler.SHOW_HIDDEN_VILLAGERS);
          addBoolRow("Show Distance", ConfigHandler.SHOW_DISTANCE);
        }
        case "colors" -> {
          addColorRows("Counting Box", ConfigHandler.COUNTING_BOX_R, ConfigHandler.COUNTING_BOX_G, ConfigHandler.COUNTING_BOX_B, ConfigHandler.COUNTING_BOX_ALPHA);
          addColorRows("Breeding Sphere", ConfigHandler.BREEDING_SPHERE_R, ConfigHandler.BREEDING_SPHERE_G, ConfigHandler.BREEDING_SPHERE_B, ConfigHandler.BREEDING_SPHERE_ALPHA);
          addColorRows("Village Radius", ConfigHandler.VILLAGE_RADIUS_R, ConfigHandler.VILLAGE_RADIUS_G, ConfigHandler.VILLAGE_RADIUS_B, ConfigHandler.VILLAGE_RADIUS_ALPHA);
          addColorRows("Golem Zone", ConfigHandler.GOLEM_ZONE_R, ConfigHandler.GOLEM_ZONE_G, ConfigHandler.GOLEM_ZONE_B, ConfigHandler.GOLEM_ZONE_ALPHA);
          addColorRows("Hidden Villager", ConfigHandler.HIDDEN_VILLAGER_R, ConfigHandler.HIDDEN_VILLAGER_G, ConfigHandler.HIDDEN_VILLAGER_B, ConfigHandler.HIDDEN_VILLAGER_ALPHA);
          addColorRows("Door Detection", ConfigHandler.DOOR_DETECTION_R, ConfigHandler.DOOR_DETECTION_G, ConfigHandler.DOOR_DETECTION_B, ConfigHandler.DOOR_DETECTION_ALPHA);
        }
        case "keybinds" -> {
          // Keys are rebindable from Options → Controls; nothing to edit here.
        }
        // An unknown category name produces an empty row list.
        default -> {
        }
      }

      int buttonWidth = 200;
      // Done saves the panel state before leaving; the row edits have already been written by each
      // row's own save call.
      this.addRenderableWidget(makeButton(this.width / 2 - buttonWidth / 2, this.height - 29, buttonWidth, 20, "Done", () -> {
        ConfigHandler.saveState();
        Minecraft.getInstance().setScreen(this.parent);
      }));
    }

    /**
     * Each click moves the value by step and clamps it to [min, max]: Text Scale at 0.50 becomes
     * 0.55 on plus, and at 0.10 minus gives max(0.1, 0.05) = 0.10. The display rounds to two
     * decimals.
     */
    private void addDoubleRow(final String label, final ForgeConfigSpec.DoubleValue value, final double step, final double min, final double max) {
      this.rows.add(new SettingRow(label, () -> String.format("%.2f", value.get()),
          () -> {
            value.set(Math.max(min, value.get() - step));
            value.save();
          },
          () -> {
            value.set(Math.min(max, value.get() + step));
            value.save();
          }));
    }

    /**
     * Both boxes flip the value, so minus and plus do the same thing for booleans.
     */
    private void addBoolRow(final String label, final ForgeConfigSpec.BooleanValue value) {
      this.rows.add(new SettingRow(label, () -> value.get() ? "true" : "false",
          () -> {
            value.set(!value.get());
            value.save();
          },
          () -> {
            value.set(!value.get());
            value.save();
          }));
    }

    /**
     * Steps by 10 within 0..4096, the range the spec declares, and also pushes the new value into
     * the runtime field through runtimeSetter so the panel moves at once; Panel Y at 100 becomes
     * 110 on plus.
     */
    private void addIntRow(final String label, final ForgeConfigSpec.IntValue value, final IntConsumer runtimeSetter) {
      this.rows.add(new SettingRow(label, () -> String.valueOf(value.get()),
          () -> {
            int v = Math.max(0, value.get() - 10);
            value.set(v);
            value.save();
            runtimeSetter.accept(v);
          },
          () -> {
            int v = Math.min(4096, value.get() + 10);
            value.set(v);
            value.save();
            runtimeSetter.accept(v);
          }));
    }

    /**
     * Adds four rows per color: red, green and blue step by 5 within 0..255, and alpha steps by
     * 0.05 within 0..1. The six colors give the colors editor 24 rows, which is where scrolling is
     * needed.
     */
    private void addColorRows(final String prefix, final ForgeConfigSpec.IntValue r, final ForgeConfigSpec.IntValue g, final ForgeConfigSpec.IntValue b, final ForgeConfigSpec.DoubleValue a) {
      this.rows.add(new SettingRow(prefix + " - Red", () -> String.valueOf(r.get()), () -> {
        r.set(Math.max(0, r.get() - 5));
        r.save();
      }, () -> {
        r.set(Math.min(255, r.get() + 5));
        r.save();
      }));
      this.rows.add(new SettingRow(prefix + " - Green", () -> String.valueOf(g.get()), () -> {
        g.set(Math.max(0, g.get() - 5));
        g.save();
      }, () -> {
        g.set(Math.min(255, g.get() + 5));
        g.save();
      }));
      this.rows.add(new SettingRow(prefix + " - Blue", () -> String.valueOf(b.get()), () -> {
        b.set(Math.max(0, b.get() - 5));
        b.save();
      }, () -> {
        b.set(Math.min(255, b.get() + 5));
        b.save();
      }));
      this.rows.add(new SettingRow(prefix + " - Alpha", () -> String.format("%.2f", a.get()), () -> {
        a.set(Math.max(0.0, a.get() - 0.05));
        a.save();
      }, () -> {
        a.set(Math.min(1.0, a.get() + 0.05));
        a.save();
      }));
    }

    /**
     * Largest scrollOffset that still fills the page: rows fit between y 40 and 40 pixels above
     * the bottom, at 16 pixels each. With height 240, (240 - 80) / 16 = 10 rows fit, so 24 color
     * rows give a maximum of 14.
     */
    private int maxScroll() {
      int rowHeight = 16;
      int startY = 40;
      // At least one row is assumed to fit, so a very short window still lets the wheel reach
      // every row.
      int available = Math.max(1, (this.height - startY - 40) / rowHeight);
      return Math.max(0, this.rows.size() - available);
    }

    @Override
    public void render(final GuiGraphics gg, final int mouseX, final int mouseY, final float partialTick) {
      super.render(gg, mouseX, mouseY, partialTick);
      gg.drawCenteredString(this.font, this.category, this.width / 2, 16, 0xFFFFFFFF);
      int rowHeight = 16;
      int startY = 40;
      // Re-clamps in case a resize lowered maxScroll since the last scroll.
      this.scrollOffset = Math.min(this.scrollOffset, maxScroll());

      // Draws only rows that exist past the offset and fit on the page; this page size skips
      // maxScroll's minimum of one, so a window under 96 pixels tall draws no rows.
      int visible = Math.min(this.rows.size() - this.scrollOffset, (this.height - startY - 40) / rowHeight);
      for (int i = 0; i < visible; i++) {
        SettingRow row = this.rows.get(i + this.scrollOffset);
        int rowY = startY + i * rowHeight;
        gg.drawString(this.font, row.label(), 12, rowY + 4, 0xFFFFFFFF);
        gg.drawString(this.font, row.display().get(), 150, rowY + 4, 0xFF55FFFF);
        // The minus box spans x from width - 56 to width - 44, and the plus box from width - 20 to
        // width - 8; mouseClicked tests the same ranges, so both places change together.
        gg.fill(this.width - 56, rowY + 2, this.width - 44, rowY + 14, 0xFF555555);
        gg.drawCenteredString(this.font, "-", this.width - 50, rowY + 4, 0xFFFFFFFF);
        gg.fill(this.width - 20, rowY + 2, this.width - 8, rowY + 14, 0xFF555555);
        gg.drawCenteredString(this.font, "+", this.width - 14, rowY + 4, 0xFFFFFFFF);
      }

      // The hint sits 14 pixels above the bottom, inside the 40-pixel margin that the page size
      // leaves free.
      gg.drawString(this.font, "Use the - / + buttons to edit values (saved automatically)", 8, this.height - 14, 0xFFAAAAAA);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean repeat) {
      // Only the primary button edits values; any other button goes to the base handler.
      if (event.button() != 0) return super.mouseClicked(event, repeat);
      double mouseX = event.x();
      double mouseY = event.y();

      int rowHeight = 16;
      int startY = 40;
      // Uses the same clamp and page size as render, so a click maps to the row drawn under it.
      this.scrollOffset = Math.min(this.scrollOffset, maxScroll());
      int visible = Math.min(this.rows.size() - this.scrollOffset, (this.height - startY - 40) / rowHeight);
      for (int i = 0; i < visible; i++) {
        int rowY = startY + i * rowHeight;
        // The band includes both edges, so a click on the line between two rows goes to the upper
        // one, which the loop matches first. The whole 16-pixel band counts, not just the 12-pixel
        // box drawn inside it.
        if (mouseY >= rowY && mouseY <= rowY + rowHeight) {
          if (mouseX >= this.width - 56 && mouseX <= this.width - 44) {
            this.rows.get(i + this.scrollOffset).decrease().run();
            return true;
          }
          if (mouseX >= this.width - 20 && mouseX <= this.width - 8) {
            this.rows.get(i + this.scrollOffset).increase().run();
            return true;
          }
        }
      }
      return super.mouseClicked(event, repeat);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double deltaX, final double deltaY) {
      // A positive deltaY (wheel up) moves toward the first row; the event is always reported as
      // handled.
      if (deltaY > 0) this.scrollOffset = Math.max(0, this.scrollOffset - 1);
      else this.scrollOffset = Math.min(maxScroll(), this.scrollOffset + 1);
      return true;
    }

    @Override
    public void onClose() {
      // Escape returns to the menu without calling ConfigHandler.saveState.
      Minecraft.getInstance().setScreen(this.parent);
    }
  }
}
