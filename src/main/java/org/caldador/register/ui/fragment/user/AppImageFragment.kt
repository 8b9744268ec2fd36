/*
 * Shows one drawable, given as an integer resource id under the "data" argument, as the background
 * of the layout's image view; it inflates, binds and paints in one pass.
 */
package org.caldador.register.ui.fragment.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import org.caldador.register.nmg.R

class AppImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_image, container, false)
        ButterKnife.bind(this, root)
        // The "data" argument must hold a drawable resource id, which is applied as a background
        // rather than as an image source.
        val image = arguments?.get("data") as Int
        root.findViewById<View>(R.id.iv_image).setBackgroundResource(image)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
