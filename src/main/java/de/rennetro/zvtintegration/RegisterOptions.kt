package de.rennetro.zvtintegration

/**
 * Options for understanding how Registration will operate with the terminal.
 * @autoPrint auto print settings.
 * @allowAdminFunctions allows admin functions in the register options.
 * @allowPaymentInput allows all payment functions.
 */
class RegisterOptions(val autoPrint: Boolean, val allowAdminFunctions: Boolean, val allowPaymentInput: Boolean){
    /**
     * Start value 0b00001110. With autoPrint, admin functions and no payment input: 0b00001110 xor
     * 0b00000110 = 0b00001000, then or 0b00100000 and or 0b00010000 gives 0b00111000.
     */
    private var controlByte = 0b00001110
    init{
        if(autoPrint){
            controlByte = controlByte xor 0b00000110
        }

        if(allowAdminFunctions){
            controlByte = controlByte or 0b00100000
        }

        if(!allowPaymentInput){
            controlByte = controlByte or 0b00010000
        }
    }

    internal fun getControlByte() = controlByte.toByte()
}
