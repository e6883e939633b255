package com.brarovel.gotoshop
