/*
 * Holds a challenge string, checked against Limits.CHALLENGE_SIZE on construction.
 */
package com.melreria.epsonprinter.tse.api.output_data

import com.melreria.epsonprinter.tse.util.Limits
import com.melreria.epsonprinter.tse.util.check

/**
 * Class GetChallengeResponse
 * @property challenge contains challenge
 */
data class GetChallengeResponse(val challenge: String) {
    init {
        // Also runs for copy(), so every instance passes this check.
        check(challenge, Limits.CHALLENGE_SIZE, "challenge")
    }
}
