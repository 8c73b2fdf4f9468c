// Stand-in for the ad framework's loader and its types.
package com.ma.loader

class Loader {

    enum class Type { DEFAULT }
}
