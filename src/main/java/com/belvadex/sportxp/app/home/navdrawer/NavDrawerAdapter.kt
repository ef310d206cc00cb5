/*
 * Shows a navigation drawer in a RecyclerView where adapter position 0 is the header and each
 * later position maps to one menu item, offset by one. The header is built from the currently
 * signed-in user, and menu items come from an internal list. setNavDrawerItemList replaces that
 * list wholesale, and binding picks the header or menu holder from the position alone. The header
 * shows either the user's name and avatar or a login button. Clicks on either row type go to the
 * optional listener, and menu clicks report the list index rather than the adapter position.
 */
package com.belvadex.sportxp.app.home.navdrawer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.belvadex.library.utils.CurrentUser
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.NavDrawerItem

class NavDrawerAdapter(context: Context, listener: OnNavItemClickListner?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val navDrawerItemList: MutableList<NavDrawerItem> = ArrayList()

    /**
     * Checked for null at bind time; rows bound while it is null get no click handler until they
     * are bound again.
     */
    internal var listener: OnNavItemClickListner? = listener

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach the drawer. Passing the list returned by getNavDrawerItems clears it before the copy,
     * which leaves the drawer empty.
     */
    fun setNavDrawerItemList(navDrawerItemList: List<NavDrawerItem>) {
        this.navDrawerItemList.clear()
        this.navDrawerItemList.addAll(navDrawerItemList)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's live list rather than a copy, so a held reference reflects later calls
     * to setNavDrawerItemList.
     */
    fun getNavDrawerItems(): List<NavDrawerItem> {
        return navDrawerItemList
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_ITEM_HEADER else VIEW_ITEM_MENU
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        if (viewType == VIEW_ITEM_HEADER) {
            val itemView = inflater.inflate(R.layout.header_navdrawer, parent, false)
            return HeaderHolder(itemView)
        }

        val itemView = inflater.inflate(R.layout.view_item_navdrawer, parent, false)
        return MenuHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Default
        holder.itemView.setOnClickListener(null)

        if (getItemViewType(position) == VIEW_ITEM_HEADER) {
            val headerHolder = holder as HeaderHolder

            // Default
            headerHolder.headerUsernameText.text = null

            // Both branches set every visibility, so a recycled header never keeps the layout from
            // the other sign-in state.
            if (CurrentUser.getUser() != null) {
                // The placeholder goes in first so a user without a picture still shows an avatar;
                // Glide's error drawable covers a failed load.
                headerHolder.headerAvatarImage.setImageResource(R.drawable.ic_profile_placeholder_big)
                headerHolder.headerAvatarImage.visibility = View.VISIBLE
                headerHolder.headerLoginButton.visibility = View.GONE
                headerHolder.headerUsernameText.visibility = View.VISIBLE

                headerHolder.headerUsernameText.text = String.format("%s %s", CurrentUser.getUser()!!.firstName, CurrentUser.getUser()!!.lastName)
                if (CurrentUser.getUser()!!.picture != null) {
                    Glide.with(headerHolder.headerAvatarImage.context)
                            .load(CurrentUser.getUser()!!.picture)
                            .error(R.drawable.ic_profile_placeholder_big)
                            .into(headerHolder.headerAvatarImage)
                }

            } else {
                headerHolder.headerAvatarImage.visibility = View.GONE
                headerHolder.headerLoginButton.visibility = View.VISIBLE
                headerHolder.headerUsernameText.visibility = View.GONE
            }

            // The login button gets its handler whenever a listener exists, even though it is only
            // visible when no user is signed in.
            if (listener != null) {
                headerHolder.headerLoginButton.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        listener!!.onNavDrawerHeaderClick()
                    }
                })
                // Logged in: the whole header opens the profile
                if(headerHolder.headerLoginButton.visibility == View.GONE)
                    holder.itemView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            listener!!.onNavDrawerHeaderClick()
                        }
                    })
            }

            // Returning here keeps the header from falling through into menu binding.
            return
        }

        // Position 0 is the header
        val itemPosition = position - 1
        // Example: with three items, positions 1 to 3 map to indices 0 to 2; getItemCount adds
        // exactly one row, so the index stays in range.
        val menuItem = navDrawerItemList[itemPosition]
        val menuHolder = holder as MenuHolder
        menuHolder.labelText.text = menuItem.label
        // A white placeholder replaces the previous row's icon so it does not show while the new
        // icon loads.
        menuHolder.iconImage.setImageDrawable(ColorDrawable(Color.WHITE))

        if (menuItem.icon != null) {
            menuHolder.iconImage.visibility = View.VISIBLE

            // Cancels any load started for this view by an earlier binding, so a late result
            // cannot overwrite the new icon.
            Glide.clear(menuHolder.iconImage)
            Glide
                    .with(menuHolder.iconImage.context)
                    .load(menuItem.icon)
                    .into(menuHolder.iconImage)
        } else {
            menuHolder.iconImage.visibility = View.GONE
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reports the list index captured at bind time, not the adapter position,
                    // together with the bound item.
                    listener!!.onNavDrawerItemClick(itemPosition, menuItem)
                }
            })

        }

    }

    override fun getItemCount(): Int {
        // Example: three menu items give four rows; an empty list still gives one row, the header.
        return navDrawerItemList.size + 1
    }

    /**
     * ButterKnife fills the lateinit views in init, so they are ready once the holder is
     * constructed.
     */
    internal class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.menu_header_button)
        lateinit var headerLoginButton: AppCompatButton

        @BindView(R.id.menu_header_avatar)
        lateinit var headerAvatarImage: ImageView

        @BindView(R.id.menu_header_username)
        lateinit var headerUsernameText: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    internal class MenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.menu_item_icon)
        lateinit var iconImage: ImageView

        @BindView(R.id.menu_item_label)
        lateinit var labelText: TextView


        init {
            ButterKnife.bind(this, itemView)
        }

    }

    interface OnNavItemClickListner {

        fun onNavDrawerHeaderClick()

        fun onNavDrawerItemClick(position: Int, menu: NavDrawerItem)
    }

    companion object {
        /**
         * Only position 0 gets the header type; onCreateViewHolder uses these values to choose the
         * layout and holder class.
         */
        val VIEW_ITEM_HEADER = 0
        val VIEW_ITEM_MENU = 1
    }
}
