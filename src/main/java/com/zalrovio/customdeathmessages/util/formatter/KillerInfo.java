package com.zalrovio.customdeathmessages.util.formatter;

/**
 * Represents information about a death's killer.
 * Contains both the responsible entity and the direct source of damage.
 */
public class KillerInfo {
    private final String responsibleName;
    private final String directSourceName;

    /**
     * Creates a new KillerInfo instance.
     * 
     * @param responsibleName The name of the entity responsible for the death
     * @param directSourceName The name of the direct source that caused the damage
     */
    public KillerInfo(String responsibleName, String directSourceName) {
        this.responsibleName = responsibleName;
        this.directSourceName = directSourceName;
    }

    /**
     * @return The name of the entity responsible for the death
     */
    public String getResponsibleName() {
        return responsibleName;
    }
    /**
     * @return The name of the direct source that caused the damage
     */
    public String getDirectSourceName() {
        return directSourceName;
    }

    /**
     * Creates a KillerInfo for an unknown killer.
     * 
     * @return A KillerInfo with "Unknown" for both fields
     */
    public static KillerInfo unknown() {
        // Both fields hold the literal "Unknown". resolveForTest also returns this when the killer
        // name is null or equals "unknown" in any case.
        return new KillerInfo("Unknown", "Unknown");
    }
    
    /**
     * Creates a KillerInfo for a player killer.
     * 
     * @param playerName The player's name
     * @return A KillerInfo with the player as responsible and source "Player"
     */
    public static KillerInfo fromPlayer(String playerName) {
        // The direct source is always the fixed label "Player", never the killer's name, so a
        // source placeholder reads the same for every player killer.
        return new KillerInfo(playerName, "Player");
    }
    
    /**
     * Creates a KillerInfo for a non-player killer.
     * 
     * @param entityName The entity's name (used for both fields)
     * @return A KillerInfo with the entity as both responsible and source
     */
    public static KillerInfo fromEntity(String entityName) {
        // A direct hit by a non-player puts the same name in both fields, because there is no
        // separate shooter to credit.
        return new KillerInfo(entityName, entityName);
    }
}
