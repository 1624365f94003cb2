/*
 * Holds the three PKCE strings as an immutable value whose equality, hash and text form all derive
 * from those fields in a fixed order.
 */
package auth.flow;

import app.tasks.TextHelpers;

import kotlin.collections.CollectionsKt;

import java.util.List;

import util.InternalUtils;

public final class PkceDto {
    public final String codeVerifier;
    public final String codeChallenge;
    public final String codeChallengeMethod;

    public PkceDto(String codeVerifier, String codeChallenge, String codeChallengeMethod) {
        this.codeVerifier = codeVerifier;
        this.codeChallenge = codeChallenge;
        this.codeChallengeMethod = codeChallengeMethod;
    }

    /**
     * The fixed verifier, challenge, method order is what equals and hashCode compare, so
     * reordering it changes both.
     */
    public final List toList() {
        return CollectionsKt.listOf(new String[]{this.codeVerifier, this.codeChallenge, this.codeChallengeMethod});
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument fails instanceof and returns false before any field is read.
        if (!(obj instanceof PkceDto)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Compares field by field through the list form, so two DTOs with the same three strings
        // are equal.
        return InternalUtils.areEqual(toList(), ((PkceDto) obj).toList());
    }

    @Override
    public final int hashCode() {
        return toList().hashCode();
    }

    @Override
    public final String toString() {
        return TextHelpers.startBuilder("PkceDto(codeVerifier=", this.codeVerifier, ", codeChallenge=", this.codeChallenge, ", codeChallengeMethod=").append(this.codeChallengeMethod).append(")").toString();
    }
}
