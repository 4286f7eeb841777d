package com.tornevo.core.fragment;

/** The books, as OnlyBooksFragment shows them. */
public class CategorizedBookFragment extends OnlyBooksFragment {
}
