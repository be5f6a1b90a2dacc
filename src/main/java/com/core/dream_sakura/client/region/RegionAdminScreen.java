/*
 * receive stores each server sync tag and rebuilds, and m_7856_ turns it into section tabs, a
 * scrolling list of selectable rows, detail lines and a grid of fields, cycles and action buttons.
 * Rows and cycles change only local state (the selected UUIDs, the values map and the enum
 * settings), then rebuild. An action button calls send, which packs that state into a tag with
 * tagFor and sends it; the result shows up only when the server's next sync replaces data. field,
 * cycle and action share cellIndex to lay out the grid, and the detail lines must be added first
 * because cellY reads their count.
 */
package com.core.dream_sakura.client.region;

import com.core.dream_sakura.client.ui.ModernButton;
import com.core.dream_sakura.client.ui.ModernEditBox;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.RegionAdminActionPacket;
import com.core.dream_sakura.network.RegionAdminActionPacket.Action;
import com.core.dream_sakura.network.RegionAdminSyncPacket;
import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionBehavior;
import com.core.dream_sakura.region.RegionMode;
import com.core.dream_sakura.region.RegionRole;
import com.core.dream_sakura.region.RegionShape;
import com.core.dream_sakura.region.ShapeType;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Region administration screen over the admin sync tag: groups, regions and their shapes,
 * applications, tokens and online players, the notice, and a control for every admin action.
 * The data tag of each action holds the selections (Group, Region, Shape, Application, Token,
 * Player as UUIDs) and the typed values (Key, Title, Color, Mode, Priority, Locked, Automation,
 * Type, AreaMode, Name, Behavior, Allowed, Role, Minutes) that the action needs; see tagFor.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public final class RegionAdminScreen extends Screen {
    /**
     * The section's name is also the prefix of its value keys, as in "GROUPS.key".
     */
    private enum Section { GROUPS, REGIONS, APPLICATIONS, TOKENS }

    /**
     * TOP is where the list and detail area begin, ROW the height of every row and control, and
     * COLUMNS the width of the control grid.
     */
    private static final int TOP = 52;
    private static final int ROW = 16;
    private static final int COLUMNS = 3;
    /**
     * TEXT colours the title; DIM colours the detail lines.
     */
    private static final int TEXT = 0xFFF4F5F8;
    private static final int DIM = 0xFFB8BCC8;

    private Section section = Section.GROUPS;
    /**
     * Selections are kept as UUIDs, null when nothing is picked, and outlive rebuilds and syncs;
     * find returns null once a selected entry is no longer in data.
     */
    private UUID group, region, shape, application, token, player;
    /**
     * Typed values keyed "SECTION.label"; copied into a HashMap because Map.of is immutable, with
     * both colour fields starting at "white" so a colour is sent even before one is typed.
     */
    private final Map<String, String> values = new HashMap<>(Map.of("GROUPS.color", "white", "APPLICATIONS.color", "white"));
    private RegionMode mode = RegionMode.CLAIM;
    /**
     * regionScoped decides whether ISSUE_TOKEN also sends the selected region.
     */
    private boolean locked, automation, regionScoped;
    private ShapeType type = ShapeType.BOX;
    private RegionAreaMode areaMode = RegionAreaMode.CLAIM;
    private RegionBehavior behavior = RegionBehavior.BLOCK_BREAK;
    private RegionRole role = RegionRole.BUILDER;
    /**
     * Index of the first visible list row; m_7856_ clamps it to the current row count.
     */
    private int scroll;

    /**
     * Replaced whole by each sync; every list, flag and detail is read from it when the screen
     * rebuilds.
     */
    private CompoundTag data;
    /**
     * Rebuilt on each m_7856_; its size also pushes the control grid down through cellY.
     */
    private final List<Component> details = new ArrayList<>();
    /**
     * Grid origin and column width, plus the index of the next free cell.
     */
    private int cellX, cellWidth, cellIndex;

    private RegionAdminScreen(CompoundTag data) {
        super(Component.m_237115_("gui.dream_region.title"));
        this.data = data;
    }

    /**
     * An open screen of this type takes the new tag and rebuilds, keeping its selections;
     * otherwise a screen opens only when the packet asks for it.
     */
    public static void receive(RegionAdminSyncPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RegionAdminScreen screen) {
            screen.data = packet.data();
            screen.m_232761_();
        } else if (packet.openScreen()) {
            mc.m_91152_(new RegionAdminScreen(packet.data()));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at the end phase only.
        if (event.phase != TickEvent.Phase.END) return;
        // The key binding never opens the screen itself: each pass sends a REFRESH, and the screen
        // opens only when the server's reply asks for it.
        while (RegionKeyMappings.OPEN_ADMIN.m_90859_()) {
            // The request is sent only when f_91074_ is set.
            if (Minecraft.m_91087_().f_91074_ != null) {
                PacketHandler.INSTANCE.sendToServer(new RegionAdminActionPacket(Action.REFRESH));
            }
        }
    }

    @Override
    protected void m_7856_() {
        int x = 8;
        // Tabs are 76 wide at 80-pixel steps (x 8, 88, 168, 248); the refresh button takes the
        // next slot at 328.
        for (Section value : Section.values()) {
            m_142416_(ModernButton.create(Component.m_237115_("gui.dream_region.tab." + value.name().toLowerCase(Locale.ROOT)),
                    button -> {
                        section = value;
                        scroll = 0;
                        m_232761_();
                    }).bounds(x, 20, 76, ROW).variant(value == section ? ModernButton.Variant.SELECTED : ModernButton.Variant.DEFAULT).build());
            x += 80;
        }
        m_142416_(ModernButton.create(Component.m_237115_("gui.dream_region.refresh"), button -> send(Action.REFRESH))
                .bounds(x, 20, 76, ROW).variant(ModernButton.Variant.PRIMARY).build());

        // The list is 160 wide, or half the screen minus 12 on narrow screens.
        int listWidth = Math.min(160, f_96543_ / 2 - 12);
        List<Row> rows = rows();
        // Rows that fit below TOP at ROW + 2 each: height 240 gives (240 - 52 - 8) / 18 = 10, and
        // at least one.
        int visible = Math.max(1, (f_96544_ - TOP - 8) / (ROW + 2));
        // Clamps scroll to 0..rows - visible: 25 rows with 10 visible allow up to 15. When fewer
        // rows than visible, the negative upper bound is lifted to 0 by the outer max.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visible));
        for (int i = scroll; i < Math.min(rows.size(), scroll + visible); i++) {
            Row row = rows.get(i);
            m_142416_(ModernButton.create(row.label, button -> {
                // The row's select runs first and the rebuild follows, so the highlight, details
                // and fields show the new choice.
                row.select.run();
                m_232761_();
            }).bounds(8, TOP + (i - scroll) * (ROW + 2), listWidth, ROW)
                    .variant(row.selected ? ModernButton.Variant.SELECTED : ModernButton.Variant.DEFAULT).build());
        }

        // Resets the detail lines and grid before the section builds its controls; cellY depends
        // on both.
        details.clear();
        cellX = listWidth + 16;
        // Splits the area right of the list into COLUMNS cells with 4-pixel gaps: width 400 and
        // list width 160 give cellX 176 and cellWidth (400 - 176 - 8 - 8) / 3 = 69.
        cellWidth = (f_96543_ - cellX - 8 - (COLUMNS - 1) * 4) / COLUMNS;
        cellIndex = 0;
        switch (section) {
            case GROUPS -> groupControls();
            case REGIONS -> regionControls();
            case APPLICATIONS -> applicationControls();
            case TOKENS -> tokenControls();
        }
    }

    private void groupControls() {
        // Null when no group is selected or the selected one has left data, so the detail lines
        // are skipped.
        CompoundTag selected = find("Groups", group);
        if (selected != null) {
            details.add(Component.m_237110_("gui.dream_region.group.detail", selected.m_128461_("Key"),
                    title(selected.m_128461_("Title")), selected.m_128461_("OwnerName")));
            List<String> managers = new ArrayList<>();
            // Managers come as compound entries; an empty list shows "-".
            ListTag managerTags = selected.m_128437_("Managers", 10);
            for (int i = 0; i < managerTags.size(); i++) managers.add(managerTags.m_128728_(i).m_128461_("Name"));
            details.add(Component.m_237110_("gui.dream_region.group.managers", managers.isEmpty() ? "-" : String.join(", ", managers),
                    selected.m_128461_("Color"), yesNo(selected.m_128471_("ServerManaged"))));
        }
        details.add(Component.m_237110_("gui.dream_region.player", playerName(player)));
        // Management buttons follow the server's CanManage flag for the selected group.
        boolean manage = selected != null && selected.m_128471_("CanManage");
        field("key", null);
        field("title", null);
        field("color", null);
        // Moves to the start of the next grid row; after three fields cellIndex is already 3 and
        // stays there.
        cellIndex = nextRow();
        // Creating needs the ServerAdministrator flag, while a group request is always enabled.
        action("create_group", Action.CREATE_GROUP, data.m_128471_("ServerAdministrator"));
        action("request_group", Action.SUBMIT_GROUP_APPLICATION, true);
        action("update_group", Action.UPDATE_GROUP, manage);
        action("delete_group", Action.DELETE_GROUP, manage);
        // Manager changes need both a managed group and a picked player.
        action("add_manager", Action.ADD_MANAGER, manage && player != null);
        action("remove_manager", Action.REMOVE_MANAGER, manage && player != null);
    }

    private void regionControls() {
        CompoundTag selected = find("Regions", region);
        if (selected != null) {
            // The owner's key is looked up by the region's Group UUID and shown as "-" when it is
            // not in data.
            CompoundTag owner = find("Groups", selected.m_128342_("Group"));
            details.add(Component.m_237110_("gui.dream_region.region.detail", selected.m_128461_("Key"),
                    owner == null ? "-" : owner.m_128461_("Key"), selected.m_128461_("Dimension"),
                    selected.m_128461_("ControlMode")));
            details.add(Component.m_237110_("gui.dream_region.region.state", selected.m_128461_("Mode"),
                    selected.m_128451_("Priority"), yesNo(selected.m_128471_("Locked")), yesNo(selected.m_128471_("Automation")),
                    selected.m_128441_("Origin") ? position(BlockPos.m_122022_(selected.m_128454_("Origin"))) : "-"));
            details.add(Component.m_237110_("gui.dream_region.region.snapshot", selected.m_128451_("SnapshotBlocks"),
                    yesNo(selected.m_128471_("SnapshotFull")), time(selected.m_128454_("SnapshotAt"))));
            // Lists the behaviours allowed under the screen's current areaMode, not a value stored
            // on the region, so cycling area_mode changes this line; IMMUTABLE lists none.
            List<String> allowedBehaviors = new ArrayList<>();
            for (RegionBehavior value : RegionBehavior.values()) {
                if ((mask(selected) & value.bit()) != 0) allowedBehaviors.add(Component.m_237115_(value.translationKey()).getString());
            }
            details.add(Component.m_237110_("gui.dream_region.region.rules", areaMode.name(), String.join(", ", allowedBehaviors)));
        }
        // The selected shape is searched only inside the selected region's Shapes, so a shape UUID
        // from another region finds nothing.
        CompoundTag selectedShape = selected == null ? null : findIn(selected.m_128437_("Shapes", 10), shape);
        boolean manage = selected != null && selected.m_128471_("CanManage");
        field("key", null);
        // An optional minus and up to nine digits keep the text within int range for number(); ""
        // and "-" count as 0.
        field("priority", "-?\\d{0,9}");
        field("name", null);
        // Cycles only change local values; they reach the server with the next action that sends
        // them.
        cycle("mode", mode.name(), () -> mode = next(mode));
        cycle("locked", yesNo(locked), () -> locked = !locked);
        cycle("automation", yesNo(automation), () -> automation = !automation);
        cycle("type", type.name(), () -> type = next(type));
        cycle("area_mode", areaMode.name(), () -> areaMode = next(areaMode));
        cycle("behavior", Component.m_237115_(behavior.translationKey()).getString(), () -> behavior = next(behavior));
        // Creating a region needs a selected group as well as administrator rights.
        action("create_region", Action.CREATE_REGION, group != null && data.m_128471_("ServerAdministrator"));
        action("update_region", Action.UPDATE_REGION, manage);
        action("delete_region", Action.DELETE_REGION, manage);
        action("start_editor", Action.START_EDITOR, manage);
        // A boundary application needs only a selected region, not management rights.
        action("boundary_application", Action.START_BOUNDARY_APPLICATION, selected != null);
        action("remove_last_shape", Action.REMOVE_LAST_SHAPE, manage);
        // Shape actions also need a shape from the selected region.
        action("remove_shape", Action.REMOVE_SHAPE, manage && selectedShape != null);
        action("shape_mode", Action.UPDATE_SHAPE_MODE, manage && selectedShape != null);
        action("shape_name", Action.UPDATE_SHAPE_NAME, manage && selectedShape != null);
        action("snapshot_blocks", Action.SNAPSHOT_BLOCKS, manage);
        action("snapshot_full", Action.SNAPSHOT_FULL, manage);
        action("restore", Action.RESTORE, manage);
        // Reclaim follows the server's CanReclaim flag.
        action("reclaim", Action.RECLAIM_REGION, selected != null && selected.m_128471_("CanReclaim"));
        action("behavior_rule", Action.UPDATE_BEHAVIOR_RULE, manage);
    }

    private void applicationControls() {
        CompoundTag selected = find("Applications", application);
        if (selected != null) {
            details.add(Component.m_237110_("gui.dream_region.application.detail", selected.m_128461_("Kind"),
                    selected.m_128461_("Status"), selected.m_128461_("ApplicantName"), selected.m_128461_("Key"),
                    selected.m_128461_("Mode")));
            details.add(Component.m_237110_("gui.dream_region.application.place", selected.m_128461_("Title"),
                    selected.m_128461_("Dimension"),
                    selected.m_128441_("Origin") ? position(BlockPos.m_122022_(selected.m_128454_("Origin"))) : "-"));
            // Proposed and current boundaries are described only when present as compound tags,
            // and the affected shape count only when stored.
            details.add(Component.m_237110_("gui.dream_region.application.boundary",
                    bounds(selected, "ProposedBoundary"), bounds(selected, "CurrentBoundary"),
                    selected.m_128441_("AffectedShapes") ? String.valueOf(selected.m_128451_("AffectedShapes")) : "-"));
        }
        // Preview, approval and rejection all follow the server's CanReview flag.
        boolean review = selected != null && selected.m_128471_("CanReview");
        field("key", null);
        field("title", null);
        field("color", null);
        cycle("mode", mode.name(), () -> mode = next(mode));
        // After three fields and the mode cycle cellIndex is 4, and (4 + 2) / 3 * 3 = 6 starts the
        // actions on the third grid row.
        cellIndex = nextRow();
        // Starting an application editor is always enabled; tagFor decides whether a group goes
        // with it.
        action("application_editor", Action.START_APPLICATION_EDITOR, true);
        action("submit_application", Action.SUBMIT_APPLICATION, selected != null && selected.m_128471_("CanEdit"));
        action("cancel_application", Action.CANCEL_APPLICATION, selected != null && selected.m_128471_("CanCancel"));
        action("preview_application", Action.PREVIEW_APPLICATION, review);
        action("approve_full", Action.APPROVE_APPLICATION_FULL, review);
        action("approve_managed", Action.APPROVE_APPLICATION_MANAGED, review);
        action("reject_application", Action.REJECT_APPLICATION, review);
    }

    private void tokenControls() {
        CompoundTag selected = find("Tokens", token);
        if (selected != null) {
            CompoundTag tokenGroup = find("Groups", selected.m_128342_("Group"));
            // A token names a region only when its tag holds a Region UUID; otherwise the region
            // shows "-".
            CompoundTag tokenRegion = selected.m_128403_("Region") ? find("Regions", selected.m_128342_("Region")) : null;
            details.add(Component.m_237110_("gui.dream_region.token.detail", selected.m_128461_("PlayerName"),
                    selected.m_128461_("Role"), tokenGroup == null ? "-" : tokenGroup.m_128461_("Key"),
                    tokenRegion == null ? "-" : tokenRegion.m_128461_("Key")));
            // ExpiresAt of 0 or less shows "-".
            long expires = selected.m_128454_("ExpiresAt");
            details.add(Component.m_237110_("gui.dream_region.token.time", time(selected.m_128454_("IssuedAt")),
                    expires <= 0L ? "-" : time(expires)));
        }
        // Shows the group, region and player that ISSUE_TOKEN would send, picked on other tabs or
        // from the online players listed here.
        CompoundTag selectedGroup = find("Groups", group);
        CompoundTag selectedRegion = find("Regions", region);
        details.add(Component.m_237110_("gui.dream_region.token.target", selectedGroup == null ? "-" : selectedGroup.m_128461_("Key"),
                selectedRegion == null ? "-" : selectedRegion.m_128461_("Key"), playerName(player)));
        // Digits only, up to nine, so tagFor's Long.parseLong always fits; an empty field sends 0.
        field("minutes", "\\d{0,9}");
        cycle("role", role.name(), () -> role = next(role));
        cycle("scope", Component.m_237115_(regionScoped ? "gui.dream_region.scope.region" : "gui.dream_region.scope.group").getString(),
                () -> regionScoped = !regionScoped);
        // Issuing needs a group and a player, and a region too when the token is region-scoped.
        action("issue_token", Action.ISSUE_TOKEN, group != null && player != null && (!regionScoped || region != null));
        action("revoke_token", Action.REVOKE_TOKEN, selected != null);
    }

    /**
     * Rows are rebuilt from data on every m_7856_, in the order of the section's list.
     */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        switch (section) {
            case GROUPS -> {
                for (CompoundTag entry : list("Groups")) {
                    UUID id = entry.m_128342_("Id");
                    // Each group row shows its key followed by its title parsed from JSON.
                    rows.add(new Row(Component.m_237113_(entry.m_128461_("Key") + " ").m_7220_(title(entry.m_128461_("Title"))),
                            id.equals(group), () -> select(entry)));
                }
                // Under the groups come the selected group's managers and then the online players;
                // all of those rows pick a player.
                CompoundTag selected = find("Groups", group);
                if (selected != null) {
                    ListTag managers = selected.m_128437_("Managers", 10);
                    for (int i = 0; i < managers.size(); i++) {
                        CompoundTag manager = managers.m_128728_(i);
                        rows.add(playerRow("gui.dream_region.manager", manager.m_128342_("Player"), manager.m_128461_("Name")));
                    }
                }
                onlinePlayers(rows);
            }
            case REGIONS -> {
                for (CompoundTag entry : list("Regions")) {
                    UUID id = entry.m_128342_("Id");
                    rows.add(new Row(Component.m_237113_(entry.m_128461_("Key") + " [" + entry.m_128461_("Mode") + "]"),
                            id.equals(region), () -> select(entry)));
                    // Shapes are listed only under the selected region, directly after its row.
                    if (!id.equals(region)) continue;
                    ListTag shapes = entry.m_128437_("Shapes", 10);
                    for (int i = 0; i < shapes.size(); i++) {
                        RegionShape value = RegionShape.load(shapes.m_128728_(i));
                        // The region's boundary shape is marked with "*" after its number.
                        boolean boundary = entry.m_128403_("BoundaryShape") && entry.m_128342_("BoundaryShape").equals(value.id());
                        rows.add(new Row(Component.m_237113_("#" + (i + 1) + (boundary ? "* " : " ") + describe(value)
                                + (value.name().isEmpty() ? "" : " " + value.name())),
                                value.id().equals(shape), () -> {
                                    // Picking a shape also loads its name into the REGIONS.name
                                    // field, ready for UPDATE_SHAPE_NAME.
                                    shape = value.id();
                                    values.put("REGIONS.name", value.name());
                                }));
                    }
                }
            }
            case APPLICATIONS -> {
                for (CompoundTag entry : list("Applications")) {
                    UUID id = entry.m_128342_("Id");
                    rows.add(new Row(Component.m_237113_(entry.m_128461_("Key") + " " + entry.m_128461_("Kind") + " "
                            + entry.m_128461_("Status") + " " + entry.m_128461_("ApplicantName")),
                            id.equals(application), () -> application = id));
                }
            }
            case TOKENS -> {
                for (CompoundTag entry : list("Tokens")) {
                    UUID id = entry.m_128342_("Id");
                    rows.add(new Row(Component.m_237113_(entry.m_128461_("PlayerName") + " " + entry.m_128461_("Role")),
                            id.equals(token), () -> token = id));
                }
                // Online players follow the tokens, so a token's target player can be picked on
                // this tab.
                onlinePlayers(rows);
            }
        }
        return rows;
    }

    private void onlinePlayers(List<Row> rows) {
        for (CompoundTag entry : list("OnlinePlayers")) {
            rows.add(playerRow("gui.dream_region.online", entry.m_128342_("Id"), entry.m_128461_("Name")));
        }
    }

    private Row playerRow(String label, UUID id, String playerName) {
        // A player row is highlighted when its UUID is the selected player.
        return new Row(Component.m_237110_(label, playerName), id.equals(player), () -> player = id);
    }

    /**
     * Selecting a group or region also loads its values into the fields.
     */
    private void select(CompoundTag entry) {
        // Called only from group and region rows; the key goes under the current section's prefix.
        values.put(section + ".key", entry.m_128461_("Key"));
        if (section == Section.GROUPS) {
            group = entry.m_128342_("Id");
            // RawTitle goes into the editable field, while rows and details display the parsed
            // Title.
            values.put("GROUPS.title", entry.m_128461_("RawTitle"));
            values.put("GROUPS.color", entry.m_128461_("Color"));
            return;
        }
        // A region selection also selects its owning group, clears the shape and loads mode,
        // priority, locked and automation; area mode, behaviour and name keep their values.
        region = entry.m_128342_("Id");
        group = entry.m_128342_("Group");
        shape = null;
        mode = RegionMode.parse(entry.m_128461_("Mode"));
        values.put("REGIONS.priority", String.valueOf(entry.m_128451_("Priority")));
        locked = entry.m_128471_("Locked");
        automation = entry.m_128471_("Automation");
    }

    /**
     * Builds a fresh tag for each send holding just the keys its action uses; the action buttons
     * that need a selection are enabled only when it exists.
     */
    private CompoundTag tagFor(Action action) {
        CompoundTag tag = new CompoundTag();
        switch (action) {
            case CREATE_GROUP, SUBMIT_GROUP_APPLICATION -> {
                tag.m_128359_("Key", value("GROUPS.key"));
                tag.m_128359_("Title", value("GROUPS.title"));
                tag.m_128359_("Color", value("GROUPS.color"));
            }
            case UPDATE_GROUP -> {
                tag.m_128362_("Group", group);
                tag.m_128359_("Title", value("GROUPS.title"));
                tag.m_128359_("Color", value("GROUPS.color"));
            }
            case DELETE_GROUP -> tag.m_128362_("Group", group);
            case ADD_MANAGER, REMOVE_MANAGER -> {
                tag.m_128362_("Group", group);
                tag.m_128362_("Player", player);
            }
            case ISSUE_TOKEN -> {
                tag.m_128362_("Group", group);
                if (regionScoped) tag.m_128362_("Region", region);
                tag.m_128362_("Player", player);
                tag.m_128359_("Role", role.name());
                // An empty minutes field sends 0; otherwise the parsed digits.
                tag.m_128356_("Minutes", value("TOKENS.minutes").isEmpty() ? 0L : Long.parseLong(value("TOKENS.minutes")));
            }
            case REVOKE_TOKEN -> tag.m_128362_("Token", token);
            case CREATE_REGION -> {
                tag.m_128359_("Key", value("REGIONS.key"));
                tag.m_128362_("Group", group);
                tag.m_128359_("Mode", mode.name());
                // Priority comes from the typed text through number, so "" and "-" give 0.
                tag.m_128405_("Priority", number(value("REGIONS.priority")));
            }
            case UPDATE_REGION -> {
                tag.m_128362_("Region", region);
                tag.m_128359_("Mode", mode.name());
                tag.m_128405_("Priority", number(value("REGIONS.priority")));
                tag.m_128379_("Locked", locked);
                tag.m_128379_("Automation", automation);
            }
            case START_EDITOR -> {
                tag.m_128362_("Region", region);
                tag.m_128359_("Type", type.name());
                tag.m_128359_("AreaMode", areaMode.name());
            }
            // The three shape actions share one tag holding both AreaMode and Name.
            case REMOVE_SHAPE, UPDATE_SHAPE_MODE, UPDATE_SHAPE_NAME -> {
                tag.m_128362_("Region", region);
                tag.m_128362_("Shape", shape);
                tag.m_128359_("AreaMode", areaMode.name());
                tag.m_128359_("Name", value("REGIONS.name"));
            }
            case DELETE_REGION, START_BOUNDARY_APPLICATION, REMOVE_LAST_SHAPE, SNAPSHOT_BLOCKS, SNAPSHOT_FULL, RESTORE, RECLAIM_REGION ->
                    tag.m_128362_("Region", region);
            case UPDATE_BEHAVIOR_RULE -> {
                // The region's current mask for the screen's areaMode decides the flipped value;
                // if the region is missing from data, Allowed is sent as true.
                CompoundTag selected = find("Regions", region);
                tag.m_128362_("Region", region);
                tag.m_128359_("AreaMode", areaMode.name());
                tag.m_128359_("Behavior", behavior.name());
                // The rule is flipped: a behaviour allowed now becomes denied and the other way round.
                tag.m_128379_("Allowed", selected == null || (mask(selected) & behavior.bit()) == 0);
            }
            case START_APPLICATION_EDITOR -> {
                tag.m_128359_("Key", value("APPLICATIONS.key"));
                tag.m_128359_("Title", value("APPLICATIONS.title"));
                tag.m_128359_("Color", value("APPLICATIONS.color"));
                tag.m_128359_("Mode", mode.name());
                // The server accepts a group only from someone who manages it.
                CompoundTag selected = find("Groups", group);
                if (selected != null && selected.m_128471_("CanManage")) tag.m_128362_("Group", group);
            }
            case SUBMIT_APPLICATION, CANCEL_APPLICATION, PREVIEW_APPLICATION, APPROVE_APPLICATION_FULL,
                    APPROVE_APPLICATION_MANAGED, REJECT_APPLICATION -> tag.m_128362_("Application", application);
            // REFRESH sends an empty tag.
            case REFRESH -> {
            }
        }
        return tag;
    }

    private void send(Action action) {
        // The tag is built at press time, so it carries the fields and selections as they are
        // then.
        PacketHandler.INSTANCE.sendToServer(new RegionAdminActionPacket(action, tagFor(action)));
    }

    private void action(String label, Action action, boolean enabled) {
        ModernButton button = ModernButton.create(Component.m_237115_("gui.dream_region.action." + label), pressed -> send(action))
                .bounds(cellX(), cellY(), cellWidth, ROW).variant(ModernButton.Variant.PRIMARY).build();
        // The enabled flag goes to f_93623_; a disabled action still takes its grid cell, so the
        // layout stays put as selections change.
        button.f_93623_ = enabled;
        m_142416_(button);
        cellIndex++;
    }

    private void cycle(String label, String value, Runnable next) {
        // next runs before the rebuild, so the label shows the new value.
        m_142416_(ModernButton.create(Component.m_237110_("gui.dream_region.setting." + label, value), pressed -> {
            next.run();
            m_232761_();
        }).bounds(cellX(), cellY(), cellWidth, ROW).build());
        cellIndex++;
    }

    /**
     * The typed value is kept per section under "SECTION.label".
     */
    private void field(String label, @Nullable String pattern) {
        ModernEditBox box = new ModernEditBox(f_96547_, cellX(), cellY(), cellWidth, ROW, Component.m_237115_("gui.dream_region.field." + label));
        // Text is capped at 128 characters, and a pattern, when given, must match the whole text.
        box.m_94199_(128);
        if (pattern != null) box.m_94153_(text -> text.matches(pattern));
        // The id combines section and label, e.g. "REGIONS.priority", so each tab keeps its own
        // values for the same label.
        String id = section + "." + label;
        // Restored from the map on every rebuild, so typed text survives rebuilds.
        box.m_94144_(value(id));
        box.m_94151_(value -> values.put(id, value));
        box.m_257771_(Component.m_237115_("gui.dream_region.field." + label));
        m_142416_(box);
        cellIndex++;
    }

    private int cellX() {
        // Column from cellIndex % COLUMNS: index 4 is column 1, at cellX + cellWidth + 4.
        return cellX + (cellIndex % COLUMNS) * (cellWidth + 4);
    }

    private int cellY() {
        // Row from cellIndex / COLUMNS, below the detail lines (10 pixels each plus 4): index 4
        // with two detail lines sits at 52 + 20 + 4 + 18 = 94.
        return TOP + details.size() * 10 + 4 + (cellIndex / COLUMNS) * (ROW + 2);
    }

    private int nextRow() {
        // Rounds cellIndex up to a multiple of COLUMNS: 4 becomes 6, 3 stays 3.
        return (cellIndex + COLUMNS - 1) / COLUMNS * COLUMNS;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280430_(f_96547_, f_96539_, 8, 6, TEXT);
        // The server's Notice is parsed like a title, drawn in one colour when NoticeError is set
        // and another otherwise.
        if (data.m_128441_("Notice")) {
            graphics.m_280430_(f_96547_, title(data.m_128461_("Notice")), 8, 40,
                    data.m_128471_("NoticeError") ? 0xFFFF626F : 0xFF64D98B);
        }
        int y = TOP;
        for (Component line : details) {
            // Detail lines start at TOP in the grid's column and step 10, matching the offset
            // cellY leaves for them.
            graphics.m_280430_(f_96547_, line, cellX, y, DIM);
            y += 10;
        }
        // Widgets are drawn after the text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves one row by the sign of delta only; m_7856_ clamps the result.
        scroll -= (int) Math.signum(delta);
        m_232761_();
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Copies the compound entries into a list; a missing key gives an empty list.
     */
    private List<CompoundTag> list(String name) {
        ListTag tags = data.m_128437_(name, 10);
        List<CompoundTag> result = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) result.add(tags.m_128728_(i));
        return result;
    }

    @Nullable
    private CompoundTag find(String list, @Nullable UUID id) {
        return findIn(data.m_128437_(list, 10), id);
    }

    @Nullable
    private static CompoundTag findIn(ListTag tags, @Nullable UUID id) {
        // A null id skips the loop and returns null, and entries lacking an Id are passed over.
        for (int i = 0; id != null && i < tags.size(); i++) {
            if (tags.m_128728_(i).m_128403_("Id") && id.equals(tags.m_128728_(i).m_128342_("Id"))) return tags.m_128728_(i);
        }
        return null;
    }

    /**
     * Picks the behaviour mask for the screen's areaMode; IMMUTABLE gives 0, so every behaviour
     * reads as denied and UPDATE_BEHAVIOR_RULE sends Allowed true.
     */
    private long mask(CompoundTag region) {
        return switch (areaMode) {
            case CLAIM -> region.m_128454_("ClaimBehaviors");
            case PUBLIC -> region.m_128454_("PublicBehaviors");
            case IMMUTABLE -> 0L;
        };
    }

    private String playerName(@Nullable UUID id) {
        // Shows the online name when the player is online, the raw UUID when not, and "-" when
        // none is selected.
        if (id == null) return "-";
        CompoundTag online = findIn(data.m_128437_("OnlinePlayers", 10), id);
        return online == null ? id.toString() : online.m_128461_("Name");
    }

    private static Component title(String json) {
        // An empty string is shown as empty literal text; otherwise the JSON is parsed, and a null
        // parse result falls back to the raw string.
        Component component = json.isEmpty() ? null : Component.Serializer.m_130701_(json);
        return component == null ? Component.m_237113_(json) : component;
    }

    private static String describe(RegionShape value) {
        // Type and area mode, then the bounds' two corners with each coordinate rounded.
        return value.type().name() + " " + value.areaMode().name() + " " + position(value.bounds().f_82288_, value.bounds().f_82289_, value.bounds().f_82290_)
                + " .. " + position(value.bounds().f_82291_, value.bounds().f_82292_, value.bounds().f_82293_);
    }

    private static String bounds(CompoundTag entry, String name) {
        // Described only when the key holds a compound tag; otherwise "-".
        return entry.m_128425_(name, 10) ? describe(RegionShape.load(entry.m_128469_(name))) : "-";
    }

    private static String position(BlockPos pos) {
        return position(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private static String position(double x, double y, double z) {
        // Math.round per axis, so 10.5 shows as 11.
        return Math.round(x) + " " + Math.round(y) + " " + Math.round(z);
    }

    private static String time(long millis) {
        // Zero or negative times show "-"; others print as an ISO-8601 UTC instant.
        return millis <= 0L ? "-" : Instant.ofEpochMilli(millis).toString();
    }

    private static String yesNo(boolean value) {
        return Component.m_237115_(value ? "gui.dream_region.yes" : "gui.dream_region.no").getString();
    }

    private static <E extends Enum<E>> E next(E value) {
        // Advances to the next constant of any enum, wrapping the last back to the first.
        E[] all = value.getDeclaringClass().getEnumConstants();
        return all[(value.ordinal() + 1) % all.length];
    }

    private String value(String id) {
        // Unset fields read as "".
        return values.getOrDefault(id, "");
    }

    private static int number(String text) {
        // "" and a lone "-" give 0, so a half-typed negative number does not throw; "-12" gives
        // -12.
        return text.isEmpty() || text.equals("-") ? 0 : Integer.parseInt(text);
    }

    /**
     * label is the button text, selected picks the highlighted variant, and select runs on click
     * before the rebuild.
     */
    private record Row(Component label, boolean selected, Runnable select) {
    }
}
