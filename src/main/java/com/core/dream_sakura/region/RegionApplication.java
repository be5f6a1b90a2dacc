/*
 * Holds one player's territory application: a new claim, a boundary change to an existing region,
 * or an identity group request, each either DRAFT or PENDING. Every constructor and factory ends
 * in the private constructor, which normalizes name, key, title, color and defaults, then checks
 * the kind rules in validateState. A territory draft needs its origin set first, then a box
 * boundary that contains it, then markPending, which also requires the boundary. save and load
 * round-trip everything through a CompoundTag, and load still reads an older layout that stored
 * one chunk instead of a boundary.
 */
package com.core.dream_sakura.region;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/** Player request to create a territory or an edit request for an existing one. */
public final class RegionApplication {
    /**
     * Thirty seconds, in milliseconds.
     */
    public static final long RESUBMIT_COOLDOWN_MS = 30_000L;
    public static final int MAX_PENDING_PER_PLAYER = 3;
    public static final int MAX_PENDING_GLOBAL = 512;

    public enum Status {
        DRAFT,
        PENDING;

        /**
         * Any name valueOf rejects, null included, falls back to PENDING, so a damaged saved
         * status loads as a submitted application instead of failing.
         */
        public static Status parse(String value) {
            try {
                return valueOf(value);
            } catch (RuntimeException ignored) {
                return PENDING;
            }
        }
    }

    public enum Kind {
        GROUP_REQUEST,
        INITIAL,
        BOUNDARY_CHANGE;

        /**
         * An unrecognized kind becomes INITIAL, so a record that also carries a TargetRegion is
         * then rejected by validateState.
         */
        public static Kind parse(String value) {
            try {
                return valueOf(value);
            } catch (RuntimeException ignored) {
                return INITIAL;
            }
        }
    }

    private final UUID id;
    private final UUID applicantId;
    private final String applicantName;
    /**
     * Normalized in the constructor by the ProtectedRegion rules first and the IdentityGroup rules
     * second.
     */
    private final String key;
    private final ResourceLocation dimension;
    private final RegionMode mode;
    private final String title;
    private final String color;
    private final Kind kind;
    /**
     * Required for BOUNDARY_CHANGE and rejected by validateState for the other two kinds.
     */
    private final @Nullable UUID targetRegionId;
    private final @Nullable UUID identityGroupId;
    private Status status;
    /**
     * Zero while a draft; markPending stores at least 1.
     */
    private long submittedAt;
    /**
     * Once set, setOrigin never replaces it, so the first origin chosen stays fixed for this
     * application.
     */
    private @Nullable BlockPos origin;
    /**
     * When present it is always a box containing origin, enforced both here in validateState and
     * in setProposedBoundary.
     */
    private @Nullable RegionShape proposedBoundary;

    /**
     * Builds a PENDING INITIAL application with no origin or boundary; validateState(false)
     * accepts that because the boundary is only demanded by markPending.
     */
    public RegionApplication(UUID id, UUID applicantId, String applicantName, String key,
                             ResourceLocation dimension, RegionMode mode, String title, String color,
                             long submittedAt) {
        this(id, applicantId, applicantName, key, dimension, mode, title, color,
                Kind.INITIAL, null, null, Status.PENDING, submittedAt, null, null);
    }

    /**
     * Turns one chunk column into a box boundary. Chunk coordinates shift left by 4 into block
     * coordinates, so chunkX 2 covers x 32 to 47. The top is maxY - 1 but never below minY, so
     * minY -64 and maxY 320 give y -64 to 319. The origin is the low corner of that box, so the
     * containment check passes.
     */
    public RegionApplication(UUID id, UUID applicantId, String applicantName, String key,
                             ResourceLocation dimension, RegionMode mode, String title, String color,
                             long submittedAt, boolean hasInitialChunk, int chunkX, int chunkZ,
                             int minY, int maxY) {
        this(id, applicantId, applicantName, key, dimension, mode, title, color,
                Kind.INITIAL, null, null, Status.PENDING, submittedAt,
                hasInitialChunk ? new BlockPos(chunkX << 4, minY, chunkZ << 4) : null,
                hasInitialChunk ? RegionShape.box(
                        new BlockPos(chunkX << 4, minY, chunkZ << 4),
                        new BlockPos((chunkX << 4) + 15, Math.max(minY, maxY - 1), (chunkZ << 4) + 15),
                        RegionAreaMode.fromRegionMode(mode)) : null);
    }

    /**
     * Normalization happens before validateState, so the checks see the defaulted values: a null
     * mode becomes CLAIM, a null kind INITIAL, a null status DRAFT, and a negative submittedAt 0.
     * An empty name, or one longer than 64 characters, throws first.
     */
    private RegionApplication(UUID id, UUID applicantId, String applicantName, String key,
                              ResourceLocation dimension, RegionMode mode, String title, String color,
                              Kind kind, @Nullable UUID targetRegionId, @Nullable UUID identityGroupId,
                              Status status, long submittedAt,
                              @Nullable BlockPos origin, @Nullable RegionShape proposedBoundary) {
        this.id = id;
        this.applicantId = applicantId;
        this.applicantName = normalizePlayerName(applicantName);
        this.key = IdentityGroup.normalizeKey(ProtectedRegion.normalizeKey(key));
        this.dimension = dimension;
        this.mode = mode == null ? RegionMode.CLAIM : mode;
        // Must follow the applicantName assignment, because an empty title falls back to the
        // normalized name.
        this.title = normalizeTitle(title, this.applicantName);
        this.color = normalizeColor(color);
        this.kind = kind == null ? Kind.INITIAL : kind;
        this.targetRegionId = targetRegionId;
        this.identityGroupId = identityGroupId;
        this.status = status == null ? Status.DRAFT : status;
        this.submittedAt = Math.max(0L, submittedAt);
        this.origin = origin == null ? null : origin.m_7949_();
        this.proposedBoundary = proposedBoundary;
        // Passing false skips the boundary requirement, so drafts and loaded pending records
        // without a boundary can still be built.
        validateState(false);
    }

    /**
     * Starts with submittedAt 0 and no origin; the caller must set the origin and then the
     * boundary before markPending will succeed.
     */
    public static RegionApplication initialDraft(UUID id, UUID applicantId, String applicantName,
                                                 String key, ResourceLocation dimension,
                                                 RegionMode mode, String title, String color) {
        return new RegionApplication(id, applicantId, applicantName, key, dimension, mode,
                title, color, Kind.INITIAL, null, null, Status.DRAFT, 0L, null, null);
    }

    public static RegionApplication initialDraft(UUID id, UUID applicantId, String applicantName,
                                                 String key, ResourceLocation dimension,
                                                 RegionMode mode, String title, String color,
                                                 UUID identityGroupId) {
        return new RegionApplication(id, applicantId, applicantName, key, dimension, mode,
                title, color, Kind.INITIAL, null, identityGroupId, Status.DRAFT, 0L, null, null);
    }

    /**
     * Goes straight to PENDING with mode fixed to CLAIM; the constructor rejects any target,
     * group, origin or boundary for this kind.
     */
    public static RegionApplication groupRequest(UUID id, UUID applicantId, String applicantName,
                                                 String key, ResourceLocation dimension,
                                                 String title, String color, long submittedAt) {
        return new RegionApplication(id, applicantId, applicantName, key, dimension,
                RegionMode.CLAIM, title, color, Kind.GROUP_REQUEST, null, null,
                Status.PENDING, submittedAt, null, null);
    }

    /**
     * Copies key, dimension, mode and id from the region, so the match checks in
     * RegionBoundaryPolicy pass unless the region changes in the meantime. The origin is supplied
     * here, so any later setOrigin call has no effect.
     */
    public static RegionApplication boundaryDraft(UUID id, UUID applicantId, String applicantName,
                                                  ProtectedRegion region, String title, String color,
                                                  BlockPos origin) {
        return new RegionApplication(id, applicantId, applicantName, region.key(), region.dimension(),
                region.mode(), title, color, Kind.BOUNDARY_CHANGE, region.id(), null,
                Status.DRAFT, 0L, origin, null);
    }

    /**
     * A Dimension string that yields null throws before any other field is read.
     */
    public static RegionApplication load(CompoundTag tag) {
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        if (dimension == null) throw new IllegalArgumentException("Invalid application dimension");
        // Entries without a string "Kind" use the legacy single-chunk layout
        if (!tag.m_128425_("Kind", 8)) {
            // Missing MinY and MaxY default to -64 and 320, the same values minY and maxY report
            // when there is no boundary.
            return new RegionApplication(tag.m_128342_("Id"), tag.m_128342_("Applicant"),
                    tag.m_128461_("ApplicantName"), tag.m_128461_("Key"), dimension,
                    RegionMode.parse(tag.m_128461_("Mode")), tag.m_128461_("Title"),
                    tag.m_128461_("Color"), tag.m_128454_("SubmittedAt"),
                    tag.m_128471_("HasInitialChunk"), tag.m_128451_("ChunkX"),
                    tag.m_128451_("ChunkZ"),
                    tag.m_128441_("MinY") ? tag.m_128451_("MinY") : -64,
                    tag.m_128441_("MaxY") ? tag.m_128451_("MaxY") : 320);
        }
        // Both values are optional, but a record with a boundary and no origin fails validateState
        // in the constructor.
        BlockPos origin = tag.m_128425_("Origin", 4)
                ? BlockPos.m_122022_(tag.m_128454_("Origin")) : null;
        RegionShape proposal = tag.m_128425_("ProposedBoundary", 10)
                ? RegionShape.load(tag.m_128469_("ProposedBoundary")) : null;
        return new RegionApplication(tag.m_128342_("Id"), tag.m_128342_("Applicant"),
                tag.m_128461_("ApplicantName"), tag.m_128461_("Key"), dimension,
                RegionMode.parse(tag.m_128461_("Mode")), tag.m_128461_("Title"),
                tag.m_128461_("Color"), Kind.parse(tag.m_128461_("Kind")),
                tag.m_128403_("TargetRegion") ? tag.m_128342_("TargetRegion") : null,
                tag.m_128403_("Group") ? tag.m_128342_("Group") : null,
                Status.parse(tag.m_128461_("Status")), tag.m_128454_("SubmittedAt"),
                origin, proposal);
    }

    /**
     * Null becomes empty and so throws; the length limit applies after trimming.
     */
    private static String normalizePlayerName(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty() || value.length() > 64) throw new IllegalArgumentException("Invalid applicant name");
        return value;
    }

    /**
     * A null or blank title takes the applicant name; anything over 128 characters is cut to its
     * first 128 instead of being rejected.
     */
    private static String normalizeTitle(String raw, String applicantName) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty()) value = applicantName;
        if (value.length() > 128) value = value.substring(0, 128);
        return value;
    }

    /**
     * Null input, and any value the TextColor lookup returns null for, becomes white.
     */
    private static String normalizeColor(String raw) {
        String value = raw == null ? "white" : raw.trim();
        return TextColor.m_131268_(value) == null ? "white" : value;
    }

    public UUID id() { return id; }
    public UUID applicantId() { return applicantId; }
    public String applicantName() { return applicantName; }
    public String key() { return key; }
    public ResourceLocation dimension() { return dimension; }
    public RegionMode mode() { return mode; }
    public String title() { return title; }
    public String color() { return color; }
    public Kind kind() { return kind; }
    public @Nullable UUID targetRegionId() { return targetRegionId; }
    public @Nullable UUID identityGroupId() { return identityGroupId; }
    public Status status() { return status; }
    public long submittedAt() { return submittedAt; }
    public @Nullable BlockPos origin() { return origin; }
    public @Nullable RegionShape proposedBoundary() { return proposedBoundary; }
    public boolean isDraft() { return status == Status.DRAFT; }
    public boolean isPending() { return status == Status.PENDING; }

    /**
     * Only the first call takes effect and later calls are ignored silently; the argument must be
     * non-null while no origin is set.
     */
    public void setOrigin(BlockPos origin) {
        if (this.origin == null) this.origin = origin.m_7949_();
    }

    /**
     * Checks run in order: group kind, box type, origin present, origin inside. The stored shape's
     * area mode is replaced by one derived from the application mode, so a PUBLIC box on a CLAIM
     * application is stored as CLAIM.
     */
    public void setProposedBoundary(RegionShape shape) {
        if (kind == Kind.GROUP_REQUEST)
            throw new IllegalStateException("Identity group requests do not have a territory boundary");
        if (shape == null || shape.type() != ShapeType.BOX)
            throw new IllegalArgumentException("A territory boundary must be a box");
        if (origin == null) throw new IllegalStateException("Select the permanent origin first");
        if (!shape.contains(origin)) throw new IllegalArgumentException("The new boundary must contain the original origin");
        this.proposedBoundary = shape.withAreaMode(RegionAreaMode.fromRegionMode(mode));
    }

    /**
     * Leaves the origin in place, so any replacement boundary must still contain the same origin.
     */
    public void clearProposedBoundary() { this.proposedBoundary = null; }

    /**
     * validateState(true) runs first, so a non-group application with no boundary throws and stays
     * a draft. A timestamp of 0 is stored as 1.
     */
    public void markPending(long timestamp) {
        validateState(true);
        this.status = Status.PENDING;
        this.submittedAt = Math.max(1L, timestamp);
    }

    /**
     * True whenever a boundary exists, since every stored boundary is a box.
     */
    public boolean hasInitialChunk() { return proposedBoundary != null && proposedBoundary.type() == ShapeType.BOX; }
    /**
     * Floors a coordinate of the boundary's bounds and shifts it right by 4 to get its chunk: -1
     * gives -1, 32 and 47 both give 2.
     */
    public int chunkX() { return proposedBoundary == null ? 0 : (int) Math.floor(proposedBoundary.bounds().f_82288_) >> 4; }
    public int chunkZ() { return proposedBoundary == null ? 0 : (int) Math.floor(proposedBoundary.bounds().f_82290_) >> 4; }
    /**
     * minY rounds down with floor and maxY rounds up with ceil; without a boundary both report the
     * legacy defaults.
     */
    public int minY() { return proposedBoundary == null ? -64 : (int) Math.floor(proposedBoundary.bounds().f_82289_); }
    public int maxY() { return proposedBoundary == null ? 320 : (int) Math.ceil(proposedBoundary.bounds().f_82292_); }

    /**
     * Kind is always written, so a reload takes the newer branch of load; the optional fields are
     * written only when non-null, matching the presence checks there.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("Applicant", applicantId);
        tag.m_128359_("ApplicantName", applicantName);
        tag.m_128359_("Key", key);
        tag.m_128359_("Dimension", dimension.toString());
        tag.m_128359_("Mode", mode.name());
        tag.m_128359_("Title", title);
        tag.m_128359_("Color", color);
        tag.m_128359_("Kind", kind.name());
        tag.m_128359_("Status", status.name());
        tag.m_128356_("SubmittedAt", submittedAt);
        if (targetRegionId != null) tag.m_128362_("TargetRegion", targetRegionId);
        if (identityGroupId != null) tag.m_128362_("Group", identityGroupId);
        if (origin != null) tag.m_128356_("Origin", origin.m_121878_());
        if (proposedBoundary != null) tag.m_128365_("ProposedBoundary", proposedBoundary.save());
        return tag;
    }

    /**
     * Only markPending passes true, which adds the rule that a non-group application needs a
     * boundary. The other checks run on every construction.
     */
    private void validateState(boolean complete) {
        if (kind == Kind.BOUNDARY_CHANGE && targetRegionId == null)
            throw new IllegalArgumentException("Boundary change is missing its target region");
        if (kind == Kind.INITIAL && targetRegionId != null)
            throw new IllegalArgumentException("Initial applications cannot target an existing region");
        if (kind == Kind.GROUP_REQUEST && (targetRegionId != null || identityGroupId != null
                || proposedBoundary != null || origin != null))
            throw new IllegalArgumentException("Identity group requests cannot contain territory data");
        if (proposedBoundary != null && proposedBoundary.type() != ShapeType.BOX)
            throw new IllegalArgumentException("A territory boundary must be a box");
        if (proposedBoundary != null && (origin == null || !proposedBoundary.contains(origin)))
            throw new IllegalArgumentException("The territory boundary must contain its origin");
        if (complete && kind != Kind.GROUP_REQUEST && proposedBoundary == null)
            throw new IllegalStateException("Finish selecting the territory boundary first");
    }
}
