/*
 * Assembles a 32-element character array from the BuildVariable accessors numbered 0 to 31, each
 * placed at the matching index.
 */
package com.melreria.melreria.renbeza

import com.melreria.melreria.util.BuildVariable

object RenbeZaSecretProvider {
    /**
     * Each call returns a new mutable CharArray, so a caller can overwrite its copy once finished
     * without changing what later calls return; nothing is cached here, so every call runs all 32
     * accessors again.
     */
    fun getSecret(): CharArray {
        // The order of the accessor calls fixes the order of the characters, so moving a line
        // changes the result.
        return charArrayOf(
        BuildVariable.renbezaSecretChar0(),
        BuildVariable.renbezaSecretChar1(),
        BuildVariable.renbezaSecretChar2(),
        BuildVariable.renbezaSecretChar3(),
        BuildVariable.renbezaSecretChar4(),
        BuildVariable.renbezaSecretChar5(),
        BuildVariable.renbezaSecretChar6(),
        BuildVariable.renbezaSecretChar7(),
        BuildVariable.renbezaSecretChar8(),
        BuildVariable.renbezaSecretChar9(),
        BuildVariable.renbezaSecretChar10(),
        BuildVariable.renbezaSecretChar11(),
        BuildVariable.renbezaSecretChar12(),
        BuildVariable.renbezaSecretChar13(),
        BuildVariable.renbezaSecretChar14(),
        BuildVariable.renbezaSecretChar15(),
        BuildVariable.renbezaSecretChar16(),
        BuildVariable.renbezaSecretChar17(),
        BuildVariable.renbezaSecretChar18(),
        BuildVariable.renbezaSecretChar19(),
        BuildVariable.renbezaSecretChar20(),
        BuildVariable.renbezaSecretChar21(),
        BuildVariable.renbezaSecretChar22(),
        BuildVariable.renbezaSecretChar23(),
        BuildVariable.renbezaSecretChar24(),
        BuildVariable.renbezaSecretChar25(),
        BuildVariable.renbezaSecretChar26(),
        BuildVariable.renbezaSecretChar27(),
        BuildVariable.renbezaSecretChar28(),
        BuildVariable.renbezaSecretChar29(),
        BuildVariable.renbezaSecretChar30(),
        BuildVariable.renbezaSecretChar31(),
        )
    }
}
