package com.rennetro.cashrecycler
