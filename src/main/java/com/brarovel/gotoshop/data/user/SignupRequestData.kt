/*
 * Empty signup payload; every signup path shown here ends in notSupported.
 */
package com.brarovel.gotoshop.data.user

class SignupRequestData
